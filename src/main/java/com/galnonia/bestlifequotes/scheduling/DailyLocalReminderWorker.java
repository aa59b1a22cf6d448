/*
 * Daily WorkManager job that, when the daily-reminder preference is on, starts a database read for
 * unread statuses and hands the result to a ReminderCallback. doWork first loads the
 * PreferenceStore, and scheduleReminder depends on that. The quotes list and quote field are held
 * here for the callback, which receives this worker.
 */
package com.galnonia.bestlifequotes.scheduling;

import app.database.StatusRepository;
import app.database.UnreadStatusQuery;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.models.Status;

import java.util.ArrayList;

import androidx.preference.PreferenceManager;

import reminders.ReminderCallback;

import utils.AppGlobals;
import app.util.PreferenceStore;
import app.util.Utils;

public class DailyLocalReminderWorker extends Worker {

    public final Context context;
    public StatusRepository reminderHelper = null;
    public PreferenceStore settings = null;
    public ArrayList quotes;
    public Status quote = null;

    public DailyLocalReminderWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Requires settings to be set by doWork first; called earlier, the null settings throws and is
     * only logged.
     */
    public final void scheduleReminder() {
        try {
            settings.putBoolean("IS_NOTIFICATION_OPENED",false);
            // Copies the stored decryption flag into the shared global before the read, so the
            // query runs with the current setting.
            AppGlobals.useDecryption = settings.preferences.getBoolean("USE_DECRYPTION",false);

            // A fresh empty list each run, so results from an earlier run do not carry over.
            quotes = new ArrayList<>();
            reminderHelper = new StatusRepository(context);
            ReminderCallback callback = new ReminderCallback(this);
            reminderHelper.database.runRead(new UnreadStatusQuery(reminderHelper, callback));
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    @Override
    public final Result doWork() {

        try {
            this.settings = PreferenceStore.getInstance(this.context);
            this.settings.initialize();
            // The preference defaults to true, so reminders run until the user turns them off.
            boolean remind = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.remind_daily_pref_key),true);
            if( remind ) {
                scheduleReminder();
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        // Returns success even after a failure, so WorkManager does not retry this run.
        return Result.success();
    }
}
