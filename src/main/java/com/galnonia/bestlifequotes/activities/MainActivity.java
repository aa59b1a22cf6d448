/*
 * onCreate reads the rating flag from the default preferences into the static isRatingPending,
 * enqueues the periodic reminder work, and then calls Utils.showRatingIfNeeded. That call reads
 * the flag, so the flag has to be set first.
 */
package com.galnonia.bestlifequotes.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.scheduling.DailyLocalReminderWorker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import app.util.Utils;

/**
 * The launcher screen: schedules the daily reminder and offers the rating prompt while the app is
 * unrated.
 */
public class MainActivity extends AppCompatActivity {

    public static final String DAILY_REMINDER_WORK = "DAILY_LOCAL_REMINDER";

    /** True while the app is unrated; cleared once the rating prompt has shown. */
    public static boolean isRatingPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        PreferenceStore prefs = PreferenceStore.getInstance(this);
        prefs.initialize();
        // A missing KEY_APP_RATING counts as unrated, so a fresh install starts with
        // isRatingPending true.
        isRatingPending = !prefs.preferences.getBoolean("KEY_APP_RATING", false);

        // KEEP leaves any work already enqueued under this name in place, so a relaunch does not
        // restart the one-day period. Tests look the work up by DAILY_REMINDER_WORK.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(DAILY_REMINDER_WORK,
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DailyLocalReminderWorker.class, 1, TimeUnit.DAYS).build());
        // The null argument and the analytics instance are passed as they are to
        // showRatingIfNeeded.
        Utils.showRatingIfNeeded(this, prefs, null, FirebaseAnalytics.getInstance(this));
    }
}
