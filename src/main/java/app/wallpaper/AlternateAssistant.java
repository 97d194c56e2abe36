package app.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.livewallpaper.WallpaperProvider;

/**
 * The assistant of a build without the theme feature: a paper is applied by making it the current
 * wallpaper of the wallpaper module.
 */
class AlternateAssistant extends AbstractAssistant {

    /**
     * The wallpaper module takes the id as current and refreshes a running engine. With the
     * set-wallpaper flag, the system is also asked to make this app's live wallpaper its wallpaper.
     */
    @Override
    protected void applyWallpaper(String paperId, boolean setWallpaper) {
        logger.info("applyWallpaper {} setWallpaper={}", paperId, setWallpaper);
        WallpaperProvider provider = ModuleSwitch.getWallpaperProvider();
        provider.onConfirmCurrentPaperId(paperId);
        if (setWallpaper) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(ModuleSwitch.getAppContext(), provider.getWallpaperServiceName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivityQuiet(intent);
        }
    }
}
