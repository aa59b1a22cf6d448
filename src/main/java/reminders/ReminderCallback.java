/*
 * The daily reminder worker hands this its unread-quote result. onResult appends the list to the
 * worker's quotes and posts the first quote's text with its HTML converted to plain text. It then
 * sets that row's READ column to "1" so later unread queries skip it. Errors are only logged.
 */
package reminders;

import com.galnonia.bestlifequotes.scheduling.DailyLocalReminderWorker;

import app.database.ResultCallback;
import com.galnonia.bestlifequotes.models.Status;

import java.util.ArrayList;

import app.util.Utils;

/**
 * Receives the daily reminder's unread quote: notifies its text and marks it read. No quote, no
 * notification.
 */
public class ReminderCallback extends ResultCallback<ArrayList<Status>> {

    public final DailyLocalReminderWorker worker;

    public ReminderCallback(DailyLocalReminderWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onResult(ArrayList<Status> result) {
        // An empty result leaves the worker's quotes and quote unchanged and posts nothing.
        if (result.isEmpty()) {
            return;
        }
        worker.quotes.addAll(result);
        worker.quote = result.get(0);
        NotificationHelper.showTextNotification(worker.context,
                Utils.fromHtmlCompat(worker.quote.description).toString());
        worker.reminderHelper.updateStatusField(String.valueOf(worker.quote.id), "READ", "1");
    }

    @Override
    public void onError(Exception error) {
        Utils.logException(error);
    }
}
