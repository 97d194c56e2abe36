package com.fenrovel.livewallpaper;

class WallpaperProvider$2$2 implements Runnable {

    final WallpaperProvider$2 owner;

    WallpaperProvider$2$2(WallpaperProvider$2 _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.provider.notifyShellCopyModule();
    }
}
