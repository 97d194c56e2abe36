package app.wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Follows a bound WallpaperService.Engine: the horizontal offset and its step, and the position
 * worked out from them.
 */
public interface WallpaperEngineController {


    void updatePosition();


    void setOffsetStep(float xOffsetStep);

    void setOffset(float xOffset);


    void bindEngine(WallpaperService.Engine engine);
}
