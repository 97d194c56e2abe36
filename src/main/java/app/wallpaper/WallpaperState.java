package app.wallpaper;

import android.text.TextUtils;

/**
 * The ids the wallpaper process shows: the current wallpaper and the lock screen the lock process
 * reported. Both are kept in LockscreenStore so a restarted process shows the same wallpaper.
 */
public final class WallpaperState {
    private static final Logger logger = LoggerFactory.getLogger(WallpaperState.class);
    private static final LockscreenStore store = new LockscreenStore();

    private WallpaperState() {
    }

    /** The id of the wallpaper set by the user, or null when none was ever set. */
    public static String getCurrentId() {
        String id = store.getCurrentWallpaper();
        return TextUtils.isEmpty(id) ? null : id;
    }

    public static void setCurrentId(String id) {
        logger.debug("setCurrentId {}", id);
        store.setCurrentWallpaper(id);
    }

    /** The id of the lock screen loaded in the lock process, or null before one was loaded. */
    public static String getLockId() {
        String id = store.getCurrentLockscreen();
        return TextUtils.isEmpty(id) ? null : id;
    }

    public static void setLockId(String id) {
        logger.debug("setLockId {}", id);
        store.setCurrentLockscreen(id);
    }
}
