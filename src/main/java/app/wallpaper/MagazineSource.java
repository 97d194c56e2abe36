package app.wallpaper;

/**
 * Magazine entries: lookup by string key, store one entry, and refresh the source.
 */
public interface MagazineSource {

    MagazineEntry getEntry(String str);

    void refresh();

    void store(MagazineEntry magazineEntry);
}
