package app.wallpaper;

import android.content.Intent;
import android.provider.MediaStore;

import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Leaves the lock screen toward the target the renderer asked for by starting that target's
 * activity: home, the dialer, messages, the camera, a web page (url) or an app (package_name,
 * download_url).
 */
public final class UnlockHelper {
    private static Logger logger = LoggerFactory.getLogger(UnlockHelper.class);

    private UnlockHelper() {
    }

    /** The message may be null (unlockToHome); web and open_app then have no target and start nothing. */
    public static boolean handleUnlock(IActionMap message, UnlockType unlockType) {
        logger.info("handleUnlock unlockType={}", unlockType);
        Intent intent;
        switch (unlockType) {
            case phone_call:
                intent = new Intent(Intent.ACTION_DIAL);
                break;
            case sms:
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
                break;
            case camera:
                intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                break;
            case web:
                return message != null && AppInstaller.openUrl(message.getString("url", null));
            case open_app:
                return message != null && AppInstaller.openApp(message.getString("package_name", null),
                        message.getString("download_url", null));
            case home:
            default:
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentLauncher.startActivityQuiet(intent);
    }
}
