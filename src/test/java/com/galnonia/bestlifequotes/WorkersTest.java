/*
 * Runs the app's reminder workers through WorkManager under Robolectric and checks what reaches
 * the shadowed notification manager, and sends the update action to its broadcast receiver. The
 * helper run enqueues a one-time request, waits until WorkManager reports it finished, then drains
 * the database executor and the main looper so that callbacks started by the worker complete. The
 * helper awaitNotificationOtherThan polls the first posted notification until its text differs
 * from a given value. All tests share the application context and its NotificationManager.
 */
package com.galnonia.bestlifequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.database.DbExecutor;
import app.database.StatusRepository;
import app.database.UnreadStatusQuery;

import com.galnonia.bestlifequotes.activities.MainActivity;
import com.galnonia.bestlifequotes.receiver.NotificationUpdateActionReceiver;
import com.galnonia.bestlifequotes.scheduling.DailyLocalReminderWorker;
import com.galnonia.bestlifequotes.scheduling.TextNotificationWorker;

import com.galnonia.bestlifequotes.models.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import reminders.NotificationHelper;

/** The daily reminder and the text notification run by WorkManager, the update action as a broadcast. */
@RunWith(AppTestRunner.class)
public class WorkersTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric shadows this manager, so the tests read what was posted through shadowOf instead
     * of a real status bar.
     */
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void dailyReminderScheduledByMainActivityNotifiesAnUnreadQuoteAndMarksItRead() throws Exception {
        // Marking ids 3, 6 and 7 read leaves exactly two unread quotes. The set check below and
        // the empty unread query afterwards rely on this.
        StatusRepository repository = new StatusRepository(context);
        for (String id : new String[] {"3", "6", "7"}) {
            repository.updateStatusField(id, "READ", "1");
        }
        // Starting MainActivity is expected to schedule the daily reminder, which posts the first
        // notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Passing null as the previous text means any posted text ends the wait.
        String first = awaitNotificationOtherThan(null);

        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(DailyLocalReminderWorker.class));
        // The wait ends only when the text differs from the first one, so this returns the second
        // quote and not a repeat of the earlier post.
        String second = awaitNotificationOtherThan(first);
        // The two texts are compared as sets because the test does not fix which unread quote is
        // chosen first.
        assertEquals(new HashSet<>(Arrays.asList("A brave heart keeps walking after the map runs out.",
                "Be as gentle with yourself as you are with a friend.")), new HashSet<>(Arrays.asList(first, second)));
        StatusRepositoryTest.Recorder<List<Status>> unread = new StatusRepositoryTest.Recorder<>();
        // The query result arrives through a callback, which the Recorder captures; await blocks
        // until it is delivered.
        repository.database.runRead(new UnreadStatusQuery(repository, unread));
        assertTrue(unread.await().isEmpty());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // These checks pass only if the worker created the channel and gave the notification a tap
        // intent aimed at MainActivity.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void textNotificationPostsTheMessageOfItsInput() throws Exception {
        run(TextNotificationWorker.class, new Data.Builder()
                .putString("KEY_WORK_REQUEST_NOTIFICATION_DATA", "A new quote pack is here").build());
        assertEquals("A new quote pack is here", awaitNotificationOtherThan(null));
    }

    @Test
    public void nothingIsPostedWithThePreferenceOffNoMessageOrNoUnreadQuote() throws Exception {
        // commit writes the preferences synchronously, so both workers read false when they run
        // just after.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.remind_daily_pref_key), false)
                .putBoolean(context.getString(R.string.text_notification_pref_key), false).commit();
        run(DailyLocalReminderWorker.class, Data.EMPTY);
        run(TextNotificationWorker.class, new Data.Builder().putString("KEY_WORK_REQUEST_NOTIFICATION_DATA", "Hi").build());

        // Clearing the preferences restores the defaults, so the next runs test only an empty
        // message and a missing key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        run(TextNotificationWorker.class, new Data.Builder().putString("KEY_WORK_REQUEST_NOTIFICATION_DATA", "").build());
        run(TextNotificationWorker.class, Data.EMPTY);
        StatusRepository repository = new StatusRepository(context);
        // With these ids also read, the reminder has no unread quote to post.
        for (String id : new String[] {"3", "4", "6", "7", "8"}) {
            repository.updateStatusField(id, "READ", "1");
        }
        run(DailyLocalReminderWorker.class, Data.EMPTY);

        // No notification is cleared between the runs, so this single count covers all six of
        // them.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void updateActionOpensTheStorePageAndCancelsTheNotification() throws Exception {
        // A notification with id 7 is posted first so that the receiver has something to cancel.
        notifications.notify(7, new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification).build());
        context.sendBroadcast(new Intent(context, NotificationUpdateActionReceiver.class)
                .putExtra("notificationId", 7).putExtra("action", "UPDATE"));
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galnonia.bestlifequotes", store.getDataString());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Runs the worker through WorkManager, then lets the database work and callbacks it started finish. */
    private void run(Class<? extends androidx.work.ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager.getInstance(context).enqueue(request);
        AppTestRunner.idleUntil(() -> {
            try {
                // isFinished is true for succeeded, failed and cancelled work, so a worker that
                // fails still ends the wait.
                return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                // The checked exceptions from get() are rethrown unchecked so that the lambda fits
                // the condition type.
                throw new AssertionError(e);
            }
        });
        // An empty task is submitted and awaited on the database executor before the main looper
        // is idled to run the callbacks.
        DbExecutor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitNotificationOtherThan(String previous) throws Exception {
        // A one-element array lets the lambda pass out the text, because it can only capture
        // effectively final locals.
        String[] text = new String[1];
        AppTestRunner.idleUntil(() -> {
            List<Notification> posted = shadowOf(notifications).getAllNotifications();
            // Only the first posted notification is read; if it has no notifications, the text
            // stays null and polling continues.
            text[0] = posted.isEmpty() ? null : posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            return text[0] != null && !text[0].equals(previous);
        });
        return text[0];
    }
}
