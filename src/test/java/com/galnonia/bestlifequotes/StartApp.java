/*
 * Runs as a test only so that it can print. The launch intent from the package manager picks the
 * activity, so the output follows whatever the manifest names as launcher. Each screen and each
 * showing dialog gets a header line, then every visible view with text, indented two spaces per
 * level of depth.
 */
package com.galnonia.bestlifequotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app's launcher activity as Android's launcher would,
 * then prints what its screen shows, the dialogs over it included.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN and LAUNCHER activity. It returns
        // null when there is none, and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so only those
        // still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // isShown is false for every view under a hidden parent, so returning here skips the whole
        // hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView with empty text prints no line. A RatingBar prints its rating and star count,
        // for example "RatingBar: 5.0 of 5" for five of five stars.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof RatingBar) {
            System.out.println(indent + "RatingBar: " + ((RatingBar) view).getRating() + " of " + ((RatingBar) view).getNumStars());
        }
        // Children are visited even when their parent printed nothing, each with two more spaces
        // of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
