/*
 * Click listener that stores an activity, an action code and a url. onClick passes the url to
 * Utils.openUrl only when the action is 1; any other code does nothing.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import app.util.Utils;

/**
 * A click that runs one action on its url; action 1 opens the url.
 */
public class ActionClickListener implements View.OnClickListener {

    public final Activity activity;

    public final int action;

    public final String url;

    public ActionClickListener(Activity activity, int action, String url) {
        this.activity = activity;
        this.action = action;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            Utils.openUrl(activity, url);
        }
    }
}
