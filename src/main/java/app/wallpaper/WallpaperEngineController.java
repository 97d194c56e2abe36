package app.wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Drives an attached WallpaperService.Engine: start, scale and a single horizontal offset.
 */
public interface WallpaperEngineController {


    void start();


    void setScale(float width);

    void setOffset(float xOffset);


    void attach(WallpaperService.Engine engine);
}
