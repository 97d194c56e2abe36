// Stand-in for the maker's module framework (not available): a service handler that keeps its
// service and answers every lifecycle call with the service's defaults.
package com.selrorix.common.lib.abs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

public abstract class AbstractServiceHandler implements IServiceHandler {
    private Service service;

    @Override
    public void attachBaseContext(Context base, Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return null;
    }
}
