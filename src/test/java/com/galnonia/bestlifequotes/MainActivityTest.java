/*
 * Starts MainActivity under AppTestRunner, so WorkManager is initialized through its provider. The
 * tests check the two effects of onCreate: the reminder work it schedules and the rating prompt it
 * shows only while the app is unrated.
 */
package com.galnonia.bestlifequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.galnonia.bestlifequotes.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSchedulesDailyReminderAndOffersRatingWhileUnrated() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Looks up the unique work by name. Exactly one entry must be queued under it.
        List<WorkInfo> work = WorkManager.getInstance(activity)
                .getWorkInfosForUniqueWork(MainActivity.DAILY_REMINDER_WORK).get();
        assertEquals(1, work.size());
        String id = work.get(0).getId().toString();
        // The stored work spec is read on a separate executor thread. isPeriodic confirms that a
        // periodic request was enqueued rather than a one-time one.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(activity)
                .getWorkDatabase().workSpecDao().getWorkSpec(id).isPeriodic()).get());

        // With empty preferences the app is unrated, so the prompt is already showing after setup.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(rating.findViewById(R.id.rate_button_id).isShown());
    }

    @Test
    public void ratingPromptIsNotOfferedOnceRated() {
        // Storing the rated flag before start must leave isRatingPending false, with no dialog
        // shown at all.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("KEY_APP_RATING", true).commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        assertFalse(MainActivity.isRatingPending);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
