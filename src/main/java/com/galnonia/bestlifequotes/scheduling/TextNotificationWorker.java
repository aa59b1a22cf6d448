/*
 * Background job that shows a text notification whose message comes in the work request's input
 * data. It does nothing when the message is null or empty or when the text-notification preference
 * is off.
 */
package com.galnonia.bestlifequotes.scheduling;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.bestlifequotes.R;

import androidx.preference.PreferenceManager;

import reminders.NotificationHelper;

import app.util.PreferenceStore;
import app.util.Utils;

public class TextNotificationWorker extends Worker {

    public final Context context;
    public TextNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final Result doWork() {

        try {
            String message = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            // Null or empty messages are skipped without showing anything.
            if(message != null && !message.isEmpty() ) {
                try {
                    // Defaults to true, so notifications show unless the user disabled them.
                    boolean remind = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.text_notification_pref_key),true);
                    if( remind ) {
                        // The preference store is initialized before the helper runs.
                        PreferenceStore.getInstance(context).initialize();
                        NotificationHelper.showTextNotification(context,message);
                    }
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        // Always reports success, so a failed notification is not retried.
        return Result.success();
    }
}
