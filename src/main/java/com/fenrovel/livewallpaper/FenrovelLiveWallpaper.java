/*
 * Runs the live wallpaper service by forwarding lifecycle calls to a handler created when the base
 * context is attached, which happens before onCreate. Each forwarded call is wrapped, so a handler
 * exception is logged instead of crashing the service. If the handler supplies no engine, the
 * service draws a fixed bitmap instead.
 */
package com.fenrovel.livewallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.service.wallpaper.WallpaperService;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

import java.io.IOException;
import java.io.InputStream;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import common.WallpaperEngine;

@SuppressLint("HandlerLeak")
public class FenrovelLiveWallpaper extends WallpaperService {
    private Logger log = LoggerFactory.getLogger(FenrovelLiveWallpaper.class);
    private IServiceHandler handler;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        handler = new FenrovelLiveWallpaperHandler();
        if (handler != null) {
            handler.attachBaseContext(newBase, this);
        }
    }

    @Override
    public final void onCreate() {
        // In onCreate and onDestroy, super runs first and then the handler.
        super.onCreate();
        try {
            if (handler != null) {
                handler.onCreate();
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (handler != null) {
                // If the handler throws, the superclass result is returned instead.
                return handler.onStartCommand(intent, flags, startId);
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.onDestroy();
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        WallpaperService.Engine engine = null;
        try {
            if (handler != null) {
                engine = handler.onCreateEngine();
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        // Fallback when the handler returned null or threw. It uses a bitmap decoded from the
        // bundled default_wallpaper.jpg asset, or, if that asset cannot be opened or read, the
        // bitmap of the wallpaper currently set on the device.
        if (engine == null) {
            Bitmap bitmap;
            try {
                InputStream in = getApplicationContext().getAssets().open("default_wallpaper.jpg");
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // Closed in finally so the stream is released even if decoding throws.
                    in.close();
                }
            } catch (IOException e) {
                bitmap = loadCurrentWallpaperBitmap();
            }
            engine = new WallpaperEngine(this, bitmap);
        }
        return engine;
    }

    private Bitmap loadCurrentWallpaperBitmap() {
        // Takes the bitmap from the drawable that WallpaperManager reports as the device's current
        // wallpaper.
        return ((BitmapDrawable) WallpaperManager.getInstance(
                getApplicationContext()).getDrawable()).getBitmap();
    }

}
