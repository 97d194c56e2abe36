package app.wallpaper;

/**
 * A cover app is a shell (such as the Meizu system UI) that shows this app's lock screen over its
 * own; the wallpaper service records it in LockscreenStore when the shell reports
 * selrorix_lock_used or selrorix_lock_unused.
 */
public class CoverManager {

    public boolean hasCoverApp() {
        return new LockscreenStore().isShellLockEnable();
    }
}
