package com.fenrovel.livewallpaper;

import wallpaper.WallpaperCallClient;

class WallpaperProvider$2$1 implements WallpaperCallClient {

    final WallpaperServiceBinder owner;

    final String key;

    WallpaperProvider$2$1(WallpaperServiceBinder _owner, String _key) {
        owner = _owner;
        key = _key;
    }
}
