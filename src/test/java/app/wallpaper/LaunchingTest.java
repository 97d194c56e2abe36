/*
 * Checks IntentLauncher and NotificationLauncher through the starts, broadcasts and notifications
 * that Robolectric records. Default activity and service starts are pinned to the app package and
 * carry intent_check "wallpaperapp". Default broadcasts carry the extra but no package, and a
 * quiet start leaves an outside intent unchanged. A start that throws returns false, and a second
 * notification with the same tag and id replaces the first.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** Activities, services and broadcasts go out with "intent_check"; notifications are posted. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingTest {

    @Test
    public void ownIntentsArePinnedToTheAppAndCarryIntentCheck() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);

        // NEW_TASK is set because the start comes from the application context; without it the
        // start fails, as the next test shows.
        Intent activity = new Intent("android.intent.action.editactivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(IntentLauncher.startActivityDefault(activity));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals("wallpaperapp", started.getStringExtra("intent_check"));

        IntentLauncher.startServiceDefault(new Intent("app.wallpaper.SERVICE"));
        Intent service = shadow.getNextStartedService();
        assertEquals(app.getPackageName(), service.getPackage());
        assertEquals("wallpaperapp", service.getStringExtra("intent_check"));

        IntentLauncher.sendBroadcastDefault(new Intent("app.wallpaper.BROADCAST"));
        Intent broadcast = shadow.getBroadcastIntents().get(0);
        // Broadcasts get the check extra but are not limited to the app package.
        assertNull(broadcast.getPackage());
        assertEquals("wallpaperapp", broadcast.getStringExtra("intent_check"));
    }

    @Test
    public void outsideIntentsGoOutUnpinnedAndAFailedStartIsFalse() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=x"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(IntentLauncher.startActivityQuiet(view));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The quiet start adds neither a package nor the check extra.
        assertNull(started.getPackage());
        assertFalse(started.hasExtra("intent_check"));

        // From the application context an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertFalse(IntentLauncher.startActivityDefault(new Intent("android.intent.action.editactivity")));
    }

    @Test
    public void notificationLauncherPostsOneNotificationPerDownload() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationLauncher.showNotification(app, "Download", "started", "download", "17");
        // Same tag "download" and id "17", so this post replaces the first; the id is
        // "17".hashCode() and the text is the later "done".
        NotificationLauncher.showNotification(app, "Download", "done", "download", "17");
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, nm.getAllNotifications().size());
        Notification posted = nm.getNotification("download", "17".hashCode());
        assertEquals("Download", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("done", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
