package app.wallpaper;

/**
 * Not consulted for web or open_app, which always proceed to the unlock helper.
 */
public interface UnlockChecker {
    boolean canUnlock(UnlockType unlockType);
}
