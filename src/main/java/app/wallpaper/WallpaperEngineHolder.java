package app.wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Supplies the current WallpaperService.Engine and whether the holder is active.
 */
public interface WallpaperEngineHolder {

    WallpaperService.Engine getEngine();

    boolean isActive();

}
