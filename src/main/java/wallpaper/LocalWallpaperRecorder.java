package wallpaper;

import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperSetTask;

/**
 * Records the wallpaper this package ships as one of the user's wallpapers.
 */
public final class LocalWallpaperRecorder {
    private LocalWallpaperRecorder() {
    }

    public static void record(String wallpaperId) {
        new WallpaperSetTask(wallpaperId).execute(ModuleSwitch.getAppContext());
    }
}
