package com.fenrovel.livewallpaper;

import app.wallpaper.ModuleSwitch;

class WallpaperProvider$1 implements Runnable {

    final WallpaperProvider provider;

    WallpaperProvider$1(WallpaperProvider _provider) {
        provider = _provider;
    }

    @Override
    public void run() {
        if (provider.sToBeDie) {
            ModuleSwitch.getProcessManager().killGracefully();
        }
    }
}
