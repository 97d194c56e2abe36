package app.wallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Posts the app's notifications on its one channel. A notification is posted under the notify tag
 * with an id made from the download id tag, so a later post for the same download replaces it.
 */
public final class NotificationPoster {
    static final String CHANNEL_ID = "wallpaper";

    private static final Logger logger = LoggerFactory.getLogger(NotificationPoster.class);

    private NotificationPoster() {
    }

    @SuppressWarnings("deprecation")
    public static void post(Context context, String title, String content, String notifyTag,
            String downloadIdTag, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            logger.warn("no NotificationManager");
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        int id = downloadIdTag == null ? 0 : downloadIdTag.hashCode();
        logger.debug("post notification tag:{} id:{}", notifyTag, id);
        manager.notify(notifyTag, id, builder.build());
    }
}
