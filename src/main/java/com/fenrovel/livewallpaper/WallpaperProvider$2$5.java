package com.fenrovel.livewallpaper;

import android.os.Bundle;

import java.net.URI;
import java.util.List;

import app.wallpaper.ModuleSwitch;
import wallpaper.HttpProxyStub;
import wallpaper.HttpHeaders;
import wallpaper.HttpResponseProxy;
import wallpaper.HttpResponseSource;
import wallpaper.NetworkClient;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;

class WallpaperProvider$2$5 extends HttpProxyStub {

    private NetworkClient httpClient;

    final WallpaperServiceBinder owner;

    WallpaperProvider$2$5(WallpaperServiceBinder _owner) {
        super();
        owner = _owner;
    }

    /**
     * Implementation of executing a http request
     *
     * @param bundle Carry the http request
     * @return Http response proxy for retrieving a http response from a remote service.
     */
    @Override
    public HttpResponseProxy execute(Bundle bundle) {
        HttpResponseSource response = null;
        try {
            HttpUriRequest request = buildRequest(bundle);
            response = getHttpClient2().execute(request);
        } catch (Exception e) {
            owner.provider.log.error(e);
            return null;
        }

        return new WallpaperProvider$2$5$1(this, response);
    }

    @Override
    public HttpHeaders getHeaderSetter() {
        HttpHeaders setter = new WallpaperProvider$2$5$2(this);
        return setter;
    }

    @Override
    public Bundle getCookies() {
        List<Cookie> cookies = getHttpClient2().getCookies();

        Bundle bundle = new Bundle();
        final int cookieSize = cookies.size();
        bundle.putInt("cookieCount", cookieSize);
        for (int i = 0; i < cookieSize; i++) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", cookies.get(i).getName());
            bundle2.putString("value", cookies.get(i).getValue());
            bundle.putBundle("bundle" + i, bundle2);
        }

        owner.provider.log.info("cookieSize = {}", cookieSize);

        return bundle;
    }

    NetworkClient getHttpClient2() {
        if (httpClient == null) {
            httpClient = ModuleSwitch.getAppConfig().getHttpClient();

        }
        return httpClient;
    }

    private HttpUriRequest buildRequest(Bundle bundle) {
        String method = bundle.getString("method");
        URI uri = (URI) bundle.getSerializable("uri");

        final int headerCount = bundle.getInt("headerCount");
        Header[] headers = new Header[headerCount];
        for (int i = 0; i < headerCount; i++) {
            final Bundle bundle2 = bundle.getBundle("bundle" + i);
            headers[i] = new WallpaperProvider$2$5$3(this, bundle2);
        }

        owner.provider.log.info(
                "initHttpRequest method = {}, uri = {}， headerCount = {}",
                method, uri.toString(), headerCount);

        HttpUriRequest request = null;
        if ("GET".equals(method)) {
            request = new HttpGet(uri);
        } else if ("POST".equals(method)) {
            request = new HttpPost(uri);

            ByteArrayEntity entity = new ByteArrayEntity(
                    bundle.getByteArray("entity_bytes"));
            boolean ischunked = bundle.getBoolean("entity_ischunked");
            owner.provider.log.debug("entity_ischunked = {}", ischunked);
            entity.setChunked(ischunked);
            ((HttpPost) request).setEntity(entity);
        }

        request.setHeaders(headers);

        for (Header _header : request.getAllHeaders()) {
            owner.provider.log.debug("header name = {}, value = {}",
                    _header.getName(), _header.getValue());
        }

        return request;
    }
}
