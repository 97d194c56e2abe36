/*
 * Saves a boolean per magazine under a key made by appending the magazine id to a fixed prefix.
 */
package app.wallpaper;

public class MagazineGuideStore extends PreferenceBase {
    public MagazineGuideStore() {
        super("magazineguide", true);
    }

    public void setMagazineRead(String magazineId, boolean isMagazine) {
        this.putBoolean("MAGAZINE_ID_IS_MAGAZINE" + magazineId, isMagazine);
    }
}
