/*
 * Keeps the current lockscreen id, the current wallpaper id and a shell-lock flag in the
 * "next_key" store. Setters return the put call's boolean result, and getters default to "" or
 * false.
 */
package app.wallpaper;

public class LockscreenStore extends PreferenceBase {

    public LockscreenStore() {
        super("next_key", true);
    }

    public boolean setCurrentLockscreen(String id) {
        return this.putString("currentLockscreen", id);
    }

    public String getCurrentLockscreen() {
        return this.getString("currentLockscreen", "");
    }

    public boolean setCurrentWallpaper(String id) {
        return this.putString("currentWallpaper", id);
    }

    public String getCurrentWallpaper() {
        return this.getString("currentWallpaper", "");
    }


    public boolean setShellLockEnable(boolean enable) {
        return this.putBoolean("shell_lock_enable", enable);
    }

    /**
     * The result is autoboxed from a primitive getBoolean, so it is never null here.
     */
    public Boolean isShellLockEnable() {
        return this.getBoolean("shell_lock_enable", false);
    }

}
