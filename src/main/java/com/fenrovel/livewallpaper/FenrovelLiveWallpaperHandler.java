/*
 * Backs the live wallpaper service by handing its work to the wallpaper module. The module is
 * created and destroyed with the service, builds each engine and receives preview ids from start
 * intents. A private routine can also read a theme zip to pick and apply a wallpaper id.
 */
package com.fenrovel.livewallpaper;

import android.app.Service;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.selrorix.common.lib.abs.AbstractServiceHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import app.wallpaper.WallpaperSetTask;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperState;

public class FenrovelLiveWallpaperHandler extends AbstractServiceHandler {

    private Logger log = LoggerFactory.getLogger(FenrovelLiveWallpaperHandler.class);
    private static final String HW_PAPER_ZIP_PATH = "/data/skin/livewallpaper_home/wallpaper.zip";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, hence the check;
        // empty or absent preview ids are ignored.
        if (intent != null) {
            String previewId = intent.getStringExtra("preview_id");
            if (previewId != null && !"".equals(previewId)) {
                ModuleSwitch.getWallpaperModule().setWallpaperPreviewId(previewId);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return ModuleSwitch.getWallpaperModule().createWallpaperEngine((WallpaperService) getService());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleSwitch.getWallpaperModule().createModule();
    }

    /**
     * Takes the id from the first .xml entry containing wallpaper_item_ that splits on underscores
     * into more than three parts. For example, wallpaper_item_42_a.xml gives [wallpaper, item, 42,
     * a.xml] and id 42. If no entry matches, the id stays null and is still stored and applied.
     */
    private void setPaperByThemeCenter() {
        log.debug("setPaperByThemeCenter");
        File file = new File(HW_PAPER_ZIP_PATH);
        if (!file.exists()) {
            log.warn("no wallpaper.zip");
            return;
        }
        try {
            String wallpaper = null;
            ZipFile zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> list = zip.entries();
            while (list.hasMoreElements()) {
                ZipEntry zipEntry = list.nextElement();
                String entry = zipEntry.getName();
                if (entry.endsWith(".xml") && entry.contains("wallpaper_item_")) {
                    String[] names = entry.split(Pattern.quote("_"));
                    if (names.length > 3) {
                        wallpaper = names[2];
                        break;
                    }
                }
            }
            WallpaperState.setCurrentId(wallpaper);
            // A failing set task only logs a warning; zip read errors fall through to the outer
            // catch.
            try {
                new WallpaperSetTask(wallpaper).execute(ModuleSwitch.getAppContext());
            } catch (Exception e) {
                log.warn("maybe wallpaper database work wrong");
            }

        } catch (Exception e) {
            log.error(LogTag.liujianghui, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ModuleSwitch.getWallpaperModule().destroyModule();
    }

}
