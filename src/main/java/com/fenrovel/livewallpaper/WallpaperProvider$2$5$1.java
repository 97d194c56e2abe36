package com.fenrovel.livewallpaper;

import android.os.Bundle;

import wallpaper.HttpResponseProxyStub;
import wallpaper.HttpResponseSource;

import org.apache.http.Header;

class WallpaperProvider$2$5$1 extends HttpResponseProxyStub {

    private Header[] headers;

    final WallpaperProvider$2$5 owner;

    final HttpResponseSource response;

    WallpaperProvider$2$5$1(WallpaperProvider$2$5 _owner,
                            HttpResponseSource _response) {
        super();
        owner = _owner;
        response = _response;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public long getContentLength() {
        return response.getContentLength();
    }

    @Override
    public byte[] getContent() {
        return response.getContent();
    }

    @Override
    public String getContentType() {
        return response.getContentType();
    }

    @Override
    public Bundle getHeaders() {

        headers = response.getHeaders();

        Bundle bundle = new Bundle();
        for (int i = 0; i < headers.length; i++) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", headers[i].getName());
            bundle2.putString("value", headers[i].getValue());
            bundle.putBundle("bundle" + i, bundle2);
        }
        bundle.putInt("headerCount", headers.length);

        return bundle;
    }
}
