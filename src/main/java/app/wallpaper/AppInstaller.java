package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens web pages and other apps for the renderer. Both start activities outside this app, so the
 * intents are started as they are, in a new task.
 */
public final class AppInstaller {
    private static Logger logger = LoggerFactory.getLogger(AppInstaller.class);

    private AppInstaller() {
    }

    /** Shows the url in the browser. An empty url starts nothing and gives false. */
    public static boolean openUrl(String url) {
        logger.debug("openUrl url={}", url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return IntentLauncher.startActivityQuiet(intent);
    }

    /**
     * Starts the package when it is installed and returns true. Otherwise the download url is
     * opened, so the user can install it, and false is returned.
     */
    public static boolean openApp(String packageName, String downloadUrl) {
        Context context = LockScreenEngine.getAppContext();
        Intent launch = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        logger.debug("openApp package={} installed={}", packageName, launch != null);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivityQuiet(launch);
            return true;
        }
        openUrl(downloadUrl);
        return false;
    }
}
