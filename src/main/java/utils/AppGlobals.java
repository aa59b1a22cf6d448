/*
 * Static holder. useDecryption is shared by whichever code sets or reads it. configureActivity
 * adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window, and that flag has effect only
 * while that window is visible.
 */
package utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * State and window settings shared across the app's screens.
 */
public class AppGlobals {

    /** Set by the daily reminder from the USE_DECRYPTION preference. */
    public static boolean useDecryption = false;

    /** Keeps the screen on while the activity shows, or lets it turn off. */
    public static void configureActivity(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
