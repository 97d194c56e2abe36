package app.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import wallpaper.WallpaperRecord;

/**
 * Records a wallpaper the user now has: its row in the wallpaper table and its place at the front
 * of the user's papers. Run at once (execute) or as a task (attach, then handle with getExtras);
 * it runs once, with no timing tag.
 */
public class WallpaperSetTask implements HostBridge {
    private final Logger logger = LoggerFactory.getLogger(WallpaperSetTask.class);
    private final String wallpaperId;

    public WallpaperSetTask(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public void execute(Context context) {
        attach(context);
        handle(getExtras());
    }

    @Override
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putString("wallpaper_id", wallpaperId);
        return extras;
    }

    @Override
    public void attach(Context context) {
        // The records live in the app's database, which needs nothing from the host's context.
    }

    @Override
    public void handle(Bundle bundle) {
        String id = bundle == null ? null : bundle.getString("wallpaper_id");
        logger.debug("set wallpaper {}", id);
        if (TextUtils.isEmpty(id)) {
            logger.warn("no wallpaper id");
            return;
        }
        MagazineSource source = (MagazineSource) ModuleSwitch.getDatabaseManager().getDatabase(TableName.wallpaper);
        WallpaperRecord record = source.findOrCreate(id);
        source.save(record);
        source.flush();
        ModuleSwitch.getWallpaperResourceManager().getMyPaperHandler().addPaper(id, true);
    }

    @Override
    public long getIntervalMillis() {
        return 0;
    }

    @Override
    public TimingTag getTag() {
        return null;
    }

    @Override
    public long getTimeoutMillis() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
