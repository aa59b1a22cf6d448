/*
 * Global counter: each onUserAction call adds one to the static userActions.
 */
package app.util;

/**
 * Counts the actions the user takes in the app's dialogs.
 */
public class EventTracker {

    public static int userActions = 0;

    public static void onUserAction() {
        userActions++;
    }
}
