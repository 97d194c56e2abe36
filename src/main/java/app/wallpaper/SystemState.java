package app.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.os.UserManager;

/**
 * Questions about the device the wallpaper runs on: the system wallpaper, the home app, boot and
 * the screen.
 */
public final class SystemState {
    private static final Logger logger = LoggerFactory.getLogger(SystemState.class);

    private SystemState() {
    }

    /** True when the system's live wallpaper is the one this package provides. */
    public static boolean isWallpaperReady(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /**
     * The package of the default home app, or null when there is none or the user has not chosen
     * one (the system's chooser answers then).
     */
    public static String getCurrentLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /** The boot is complete once the user's storage is unlocked. */
    public static boolean isBootCompleted() {
        UserManager userManager = (UserManager) ModuleSwitch.getContext().getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isUserUnlocked();
    }

    /** The wallpaper can be seen when the screen is on and the keyguard does not cover it. */
    public static boolean isWallpaperShowing(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean showing = power != null && power.isInteractive() && !ScreenLockUtil.isScreenLocked(context);
        logger.verbose("isWallpaperShowing {}", showing);
        return showing;
    }
}
