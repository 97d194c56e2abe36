package com.fenrovel.livewallpaper;

import wallpaper.HttpHeadersStub;

class WallpaperProvider$2$5$2 extends HttpHeadersStub {

    final WallpaperProvider$2$5 owner;

    WallpaperProvider$2$5$2(WallpaperProvider$2$5 _owner) {
        super();
        owner = _owner;
    }

    @Override
    public void setIntHeader(String name, int value) {
        owner.getHttpClient2().getHeaderSetter().setIntHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        owner.getHttpClient2().getHeaderSetter().setHeader(name, value);
    }
}
