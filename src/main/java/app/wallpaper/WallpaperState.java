package app.wallpaper;

/**
 * The ids the wallpaper process shows: the current wallpaper and the lock screen the lock process
 * reported. Both are kept in preferences so a restarted process shows the same wallpaper.
 */
public final class WallpaperState {
    private static final Logger logger = LoggerFactory.getLogger(WallpaperState.class);
    private static final PreferenceBase store = new PreferenceBase("wallpaper_state", true);

    private WallpaperState() {
    }

    /** The id of the wallpaper set by the user, or null when none was ever set. */
    public static String getCurrentId() {
        return store.getString("current_wallpaper_id", null);
    }

    public static void setCurrentId(String id) {
        logger.debug("setCurrentId {}", id);
        store.putString("current_wallpaper_id", id);
    }

    /** The id of the lock screen loaded in the lock process, or null before one was loaded. */
    public static String getLockId() {
        return store.getString("lock_id", null);
    }

    public static void setLockId(String id) {
        logger.debug("setLockId {}", id);
        store.putString("lock_id", id);
    }
}
