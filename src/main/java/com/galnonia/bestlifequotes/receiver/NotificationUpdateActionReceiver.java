/*
 * Handles a tap on an app-update notification. It opens the app's store listing, cancels the
 * notification whose id came with the intent, and logs an APP_UPDATE_LISTENER analytics event
 * carrying that id and the action string. All failures are logged rather than thrown.
 */
package com.galnonia.bestlifequotes.receiver;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.Utils;

public class NotificationUpdateActionReceiver extends BroadcastReceiver {
    public FirebaseAnalytics firebaseAnalytics;
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored entirely, so no store page, cancel or analytics event happens.
        if( intent!= null) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Intent intentUpdate = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.galnonia.bestlifequotes"));
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required because a receiver's context is not an activity and cannot
                // otherwise start one.
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intentUpdate);
                } catch (ActivityNotFoundException e) {
                    Utils.logException(e);
                }
                int notId = intent.getIntExtra("notificationId", -1);
                String action = intent.getStringExtra("action");
                // The -1 default means a missing notificationId skips the cancel; an id of 0 is
                // skipped too.
                if (notId > 0) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notId);
                }
                Bundle bundle = new Bundle();
                // notId is logged even when it is -1, so events without an id are still recorded.
                bundle.putInt("notId", notId);
                bundle.putString("action", action);
                Utils.logAnalyticsEvent(firebaseAnalytics,context,
                        "APP_UPDATE_LISTENER", bundle);
            } catch (Exception e) {
                Utils.logException(e);
            }
        }
    }
}
