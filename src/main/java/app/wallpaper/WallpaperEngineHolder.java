package app.wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Supplies the current WallpaperService.Engine and whether it is in portrait.
 */
public interface WallpaperEngineHolder {

    WallpaperService.Engine asEngine();

    boolean isPortrait();

}
