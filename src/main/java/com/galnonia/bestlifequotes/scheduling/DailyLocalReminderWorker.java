package com.galnonia.bestlifequotes.scheduling;

import M0.v_2;

import Q.i_2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b3.l1_2;

import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.models.Quote;

import java.util.ArrayList;

import l0.y_2;

import reminders.ReminderCallback;

import s0.b_2;

import utils.AppGlobals;
import utils.AppPreferences;
import utils.AppUtils;

public class DailyLocalReminderWorker extends Worker {

    public final Context context;
    public i_2 reminderHelper = null;
    public AppPreferences settings = null;
    public ArrayList quotes;
    public Quote quote = null;

    public DailyLocalReminderWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Relies on doWork having set settings first; called before that, settings is null and the
     * exception is only logged.
     */
    public final void scheduleReminder() {
        try {
            // Cleared on every scheduled run before the new reminder is prepared.
            settings.putBoolean("IS_NOTIFICATION_OPENED",false);
            AppGlobals.useDecryption = ((SharedPreferences) settings.preferences).getBoolean("USE_DECRYPTION",false);

            // A fresh list each run, so quotes never carry over from an earlier run.
            quotes = new ArrayList<>();
            reminderHelper = new i_2(context);
            ReminderCallback callback = new ReminderCallback(0,this);
            ((b_2) reminderHelper.v).b(new l1_2(reminderHelper,28,callback));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final v_2 doWork() {

        try {
            this.settings = AppPreferences.getInstance(this.context);
            this.settings.initialize();
            // Defaults to true, so reminders run until the user turns the preference off.
            boolean remind = y_2.a(context).getBoolean(context.getResources().getString(R.string.remind_daily_pref_key),true);
            if( remind ) {
                scheduleReminder();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The same result comes back whether the reminder was skipped, scheduled or failed.
        return new M0.u_2();
    }
}
