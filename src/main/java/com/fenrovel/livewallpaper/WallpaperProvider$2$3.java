package com.fenrovel.livewallpaper;

import app.wallpaper.LockscreenStore;

class WallpaperProvider$2$3 implements Runnable {

    final WallpaperServiceBinder owner;

    WallpaperProvider$2$3(WallpaperServiceBinder _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        LockscreenStore ss = new LockscreenStore();
        boolean okk = ss.setShellLockEnable(false);
    }
}
