/*
 * Reads the current lockscreen and wallpaper ids from the "simple_key" store, returning "" when
 * unset; it has no setters.
 */
package app.wallpaper;

public class SimpleKeyStore extends PreferenceBase {

    public SimpleKeyStore() {
        super("simple_key", true);
    }

    public String getCurrentLockscreen() {
        return this.getString("currentLockscreen", "");
    }

    public String getCurrentWallpaper() {
        return this.getString("currentWallpaper", "");
    }
}
