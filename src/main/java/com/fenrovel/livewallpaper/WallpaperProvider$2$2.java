package com.fenrovel.livewallpaper;

class WallpaperProvider$2$2 implements Runnable {

    final WallpaperServiceBinder owner;

    WallpaperProvider$2$2(WallpaperServiceBinder _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.provider.notifyShellCopyModule();
    }
}
