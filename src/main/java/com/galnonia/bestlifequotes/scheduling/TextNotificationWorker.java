package com.galnonia.bestlifequotes.scheduling;

import M0.v_2;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.bestlifequotes.R;

import l0.y_2;

import reminders.NotificationHelper;

import utils.AppPreferences;
import utils.AppUtils;

public class TextNotificationWorker extends Worker {

    public final Context context;
    public TextNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final v_2 doWork() {

        try {
            String message = getInputData().b("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            // A null or empty message shows nothing, yet the work still returns the same result.
            if(message != null && !message.isEmpty() ) {
                try {
                    // Defaults to true, so notifications show until the user turns this preference
                    // off.
                    boolean remind = y_2.a(context).getBoolean(context.getResources().getString(R.string.text_notification_pref_key),true);
                    if( remind ) {
                        // Preferences are initialised before the notification is built.
                        AppPreferences.getInstance(context).initialize();
                        NotificationHelper.showTextNotification(context,message);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return new M0.u_2();
    }
}
