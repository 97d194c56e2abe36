package com.fenrovel.livewallpaper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

/**
 * The IPC service the manifest declares: a shell whose binder comes from its handler.
 */
public class SelrorixWallpaperIPCService extends Service {
    private final IServiceHandler handler = new SelrorixWallpaperIPCServiceHandler();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        handler.attachBaseContext(newBase, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler.onBind(intent);
    }
}
