package app.wallpaper;

import wallpaper.WallpaperRecord;

/**
 * Wallpaper records: find one by id (a new one when absent), save one, and flush saved records
 * to the database.
 */
public interface MagazineSource {

    WallpaperRecord findOrCreate(String id);

    void flush();

    void save(WallpaperRecord magazineEntry);
}
