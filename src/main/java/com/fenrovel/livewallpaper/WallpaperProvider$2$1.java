package com.fenrovel.livewallpaper;

import wallpaper.WallpaperCallClient;

class WallpaperProvider$2$1 implements WallpaperCallClient {

    final WallpaperProvider$2 owner;

    final String key;

    WallpaperProvider$2$1(WallpaperProvider$2 _owner, String _key) {
        owner = _owner;
        key = _key;
    }
}
