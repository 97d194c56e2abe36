package wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;

import com.fenrovel.livewallpaper.WallpaperProvider;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.json.JSONObject;

import app.wallpaper.ActionMapJson;
import app.wallpaper.EventReporter;
import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.MagazineSource;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.TableName;
import app.wallpaper.WallpaperState;

/**
 * What the wallpaper module hears from the launcher, the store and the system:
 * a launcher scene covering the desktop hides the wallpaper and its exit shows it again; a new
 * wallpaper chosen (desktop menu, set result) becomes the current one; an update of the current
 * wallpaper's resource reloads it when it is next shown; an action for the renderer (as JSON or
 * as an action map) is passed on; at shutdown saved wallpaper records are written.
 */
public class WallpaperSceneReceiver extends BroadcastReceiver {
    private final Logger logger = LoggerFactory.getLogger(WallpaperSceneReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.debug("onReceive {}", action);
        try {
            WallpaperProvider provider = ModuleSwitch.getWallpaperProvider();
            String wallpaperId = intent.getStringExtra("wallpaper_id");
            if ("com.bbk.launcher.scene.entry".equals(action)) {
                WallpaperService.Engine engine = getEngine(provider);
                if (engine != null) {
                    engine.onVisibilityChanged(false);
                }
            } else if ("com.bbk.launcher.scene.exit".equals(action)) {
                WallpaperService.Engine engine = getEngine(provider);
                if (engine != null) {
                    engine.onVisibilityChanged(engine.isVisible());
                }
            } else if ("action.com.selrorix.desktopmenu.CHANGE".equals(action)
                    || "action.com.selrorix.wallpaper.SET_RESULT".equals(action)) {
                if (!TextUtils.isEmpty(wallpaperId)) {
                    provider.onConfirmCurrentPaperId(wallpaperId);
                }
            } else if ("com.selrorix.resource.update".equals(action)) {
                if (wallpaperId != null && wallpaperId.equals(WallpaperState.getCurrentId())) {
                    provider.setLiveWallPaperChanged(true);
                }
            } else if ("com.selrorix.call.livewallpaper.STRING".equals(action)) {
                String json = intent.getStringExtra("action");
                if (json != null) {
                    EventReporter.getInstance().report(ActionMapJson.fromJson(new JSONObject(json)));
                }
            } else if ("com.selrorix.call.livewallpaper.DDACTION".equals(action)) {
                IActionMap map = intent.getParcelableExtra("action");
                if (map != null) {
                    EventReporter.getInstance().report(map);
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                ((MagazineSource) ModuleSwitch.getDatabaseManager().getDatabase(TableName.wallpaper)).flush();
            }
        } catch (Exception e) {
            logger.error(LogTag.liujianghui, e);
        }
    }

    private static WallpaperService.Engine getEngine(WallpaperProvider provider) {
        return provider.getWallpaperEngine() == null ? null : provider.getWallpaperEngine().asEngine();
    }
}
