/*
 * showTextNotification posts one notification that shows the full message, opens MainActivity when
 * tapped and then removes itself. Every call uses the same NOTIFICATION_ID, so a new message
 * replaces one that is still showing rather than adding another.
 */
package reminders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.activities.MainActivity;

/**
 * Posts the app's text notifications on its own channel; a tap opens MainActivity.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "life_quotes";

    public static final int NOTIFICATION_ID = 1001;

    public static void showTextNotification(Context context, String message) {
        // Channels exist only from API 26. Creating a channel that already exists with this id
        // only updates its name, so repeating the call on every post is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with the same intent makes every call share one PendingIntent.
        // FLAG_IMMUTABLE is required when targeting API 31 or higher.
        PendingIntent tap = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle lets a long quote expand past the single line that setContentText shows.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(tap)
                        .setAutoCancel(true)
                        .build());
    }
}
