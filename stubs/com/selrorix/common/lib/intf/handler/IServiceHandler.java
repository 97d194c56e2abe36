// Stand-in for the maker's module framework (not available): what a service shell hands its
// lifecycle to.
package com.selrorix.common.lib.intf.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;

public interface IServiceHandler {
    void attachBaseContext(Context base, Service service);

    void onCreate();

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    IBinder onBind(Intent intent);

    WallpaperService.Engine onCreateEngine();
}
