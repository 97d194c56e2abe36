/*
 * Forwards a title, content, notification tag and download id tag to NotificationPoster.post,
 * passing null as the last argument.
 */
package app.wallpaper;

import android.app.PendingIntent;
import android.content.Context;

public class NotificationLauncher {

    private static Logger logger = LoggerFactory.getLogger(NotificationLauncher.class);

    private static PendingIntent pendingIntent = null;

    public static void showNotification(Context context, String title, String content,
            String notifyTag, String downloadIdTag) {
        NotificationPoster.post(context, title, content, notifyTag, downloadIdTag, null);
    }

}
