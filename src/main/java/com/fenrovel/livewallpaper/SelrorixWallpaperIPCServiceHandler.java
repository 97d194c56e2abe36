/*
 * Answers service binds with whatever binder the wallpaper module returns for the intent; no other
 * lifecycle step is handled here.
 */
package com.fenrovel.livewallpaper;

import android.content.Intent;
import android.os.IBinder;

import com.selrorix.common.lib.abs.AbstractServiceHandler;

import app.wallpaper.ModuleSwitch;

public class SelrorixWallpaperIPCServiceHandler extends AbstractServiceHandler {
    public SelrorixWallpaperIPCServiceHandler() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ModuleSwitch.getWallpaperModule().onBind(intent);
    }
}
