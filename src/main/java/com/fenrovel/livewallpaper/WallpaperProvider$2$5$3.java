package com.fenrovel.livewallpaper;

import android.os.Bundle;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

class WallpaperProvider$2$5$3 implements Header {

    final WallpaperProvider$2$5 owner;

    final Bundle headerBundle;

    WallpaperProvider$2$5$3(WallpaperProvider$2$5 _owner, Bundle bundle) {
        owner = _owner;
        headerBundle = bundle;
    }

    @Override
    public String getName() {
        return headerBundle.getString("name");
    }

    @Override
    public String getValue() {
        return headerBundle.getString("value");
    }

    @Override
    public HeaderElement[] getElements() {
        return new HeaderElement[0];
    }
}
