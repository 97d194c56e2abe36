/*
 * Serves the wallpaper binder that client processes call. It records event clients and client
 * binders on the shared WallpaperProvider, answers content requests and bundle actions (action
 * pushes, the lock id, the shell lock switch), forwards touches to the engine, and hands out a
 * binder that runs HTTP requests on the caller's behalf. Requests, headers, cookies and responses
 * cross the process boundary as Bundles: a count under headerCount or cookieCount, then one nested
 * Bundle per entry under "bundle" plus its index, holding name and value. State lives on the
 * provider; the nested classes only hold a back reference to their owner.
 */
package com.fenrovel.livewallpaper;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import wallpaper.ActionPushManager;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperState;
import app.wallpaper.LockscreenStore;
import app.wallpaper.TaskExecutor;
import wallpaper.ClientWrapper;
import wallpaper.ClientWrapperFactory;
import wallpaper.ClientType;
import app.wallpaper.ContentType;
import wallpaper.HttpProxyStub;
import wallpaper.HttpHeaders;
import wallpaper.HttpHeadersStub;
import wallpaper.HttpResponseProxy;
import wallpaper.HttpResponseProxyStub;
import wallpaper.HttpResponseSource;
import wallpaper.NetworkClient;
import wallpaper.WallpaperBinderStub;
import wallpaper.WallpaperCallClient;
import app.wallpaper.ActionParcelCreator;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;

class WallpaperServiceBinder extends WallpaperBinderStub {

    /**
     * All methods read and write state through this provider: its log, its event client and its
     * map of client wrappers.
     */
    final WallpaperProvider provider;

    WallpaperServiceBinder(WallpaperProvider _provider) {
        super();
        provider = _provider;
    }

    @Override
    public void registerEvent(String binderKey) {
        provider.log.info("registerEvent");
        // A new registration replaces any earlier event client; the key is kept only on the client
        // object.
        provider.wallpaperCallClient = new RegisteredEventClient(this, binderKey);
    }

    @Override
    public void unregisterEvent(String binderKey) {
        provider.log.info("unregisterEvent");
        // Clears whichever client is registered, whatever key is passed.
        provider.wallpaperCallClient = null;
    }

    @Override
    public IAction clientCallWallpaper(IAction action) {
        IActionMap retActionMap = null;
        IActionMap actionMap = (IActionMap) action;
        provider.log.debug("clientCallWallpaper actionMap = {}", actionMap);
        try {
            final String operation = actionMap.getString(
                    "operation", null);
            retActionMap = ActionParcelCreator.createActionMap();
            final String id = actionMap.getString("id", null);
            final String type = actionMap.getString("type", null);
            // The operation, id and type are passed through as read; any of them may be null when
            // the caller left it out.
            final String ret = ModuleSwitch
                    .getRequestHandler()
                    .handleClientRequest(id, operation,
                            ContentType.fromValue(type));
            retActionMap.put(
                    "ipc_run_result",
                    ActionParcelCreator.createStringAction(ret));
        } catch (Exception e) {
            provider.log.error(LogTag.zhangbo, e);
            // Any failure while answering reaches the caller as a null result, not as an error.
            retActionMap = null;
        }
        return retActionMap;
    }

    @Override
    public void setClient(String binderKey, IBinder binder) {
        provider.log.info("set client:{} this:{} binder:{}", binderKey, this,
                binder);
        // Stored under the caller's key, so a second setClient with the same key replaces the
        // earlier wrapper.
        ClientWrapper clientWrapper = ClientWrapperFactory.wrap(binder);

        provider.mClientWrapper.put(binderKey, clientWrapper);

        // Only the client from another app triggers the provider's shell copy notification, and it
        // runs on a background thread so the binder call returns at once.
        if (ClientType.from_other_app_client.name().equals(binderKey)) {
            TaskExecutor.getInstance().execute(new NotifyShellCopyModule(this));
        }

    }

    @Override
    public void removeAndCommit(String binderKey) {
        provider.log.info("removeAndCommit client:{}", binderKey);
        // Drops only the wrapper for this key; the registered event client is left as it is.
        provider.mClientWrapper.remove(binderKey);
    }

    @Override
    public Bundle clientCallWallpaperForBundle(Bundle bundle) {
        String action = bundle.getString("action");
        Bundle retBundle = null;
        provider.log.info("clientCallWallpaperForBundle action = {}", action);
        // Only the two push actions return a Bundle; the other actions, and any action not listed,
        // return null.
        if ("ipc_push_action_multi".equals(action)) {
            IAction param = bundle.getParcelable("push_param");
            retBundle = new Bundle();
            // The cast is needed because putParcelableArrayList takes an ArrayList, not a List.
            ArrayList<IAction> multiData = (ArrayList<IAction>) ActionPushManager.getInstance().pushMulti
                    (param);
            retBundle.putParcelableArrayList("push_multi_data", multiData);
        } else if ("ipc_push_action_peek".equals(action)) {
            IAction param = bundle.getParcelable("push_param");
            retBundle = new Bundle();
            IAction peek = ActionPushManager.getInstance().pushPeek(param);
            retBundle.putParcelable("push_multi_peek", peek);
        } else if ("set_lock_id".equals(action)) {
            final String lockId = bundle.getString("lock_id");
            WallpaperState.setLockId(lockId);
        } else if ("selrorix_lock_unused".equals(action)) {
            // setShellLockEnable reports whether the value was stored. On failure one retry
            // follows: the delay runs on the main looper, then the write runs on a background
            // thread.
            boolean saved = new LockscreenStore().setShellLockEnable(false);
            provider.log.info("selrorix_lock_unused");
            if (!saved) {
                TaskExecutor.getInstance().executeDelayed(new RetryShellLockDisable(this), 2000L);
            }
        } else if ("selrorix_lock_used".equals(action)) {
            boolean saved = new LockscreenStore().setShellLockEnable(true);
            provider.log.info("selrorix_lock_used");
            if (!saved) {
                TaskExecutor.getInstance().executeDelayed(new RetryShellLockEnable(this), 2000L);
            }
        }
        return retBundle;
    }

    @Override
    public void onTouchEvent2Engine(MotionEvent event) {
        provider.log.info("onTouchEvent2Engine");

        // No view is passed; the engine gets only the motion event.
        ModuleSwitch.getEngineLoader().getEngine().onTouch(null, event);

    }

    @Override
    public IBinder createHttpBinder() {
        // Each call builds a fresh proxy, and each proxy fetches its own HTTP client reference on
        // first use.
        return new NetworkClientProxy(this);
    }

    /**
     * Marks a client registered for events, with the key it registered under.
     */
    private static class RegisteredEventClient implements WallpaperCallClient {

        final WallpaperServiceBinder owner;

        final String key;

        RegisteredEventClient(WallpaperServiceBinder _owner, String _key) {
            owner = _owner;
            key = _key;
        }
    }

    private static class NotifyShellCopyModule implements Runnable {

        final WallpaperServiceBinder owner;

        NotifyShellCopyModule(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            // Runs on a TaskExecutor background thread, posted from setClient.
            owner.provider.notifyShellCopyModule();
        }
    }

    private static class RetryShellLockDisable implements Runnable {

        final WallpaperServiceBinder owner;

        RetryShellLockDisable(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            // The retry is the last attempt; its result is not checked, so a second failure leaves
            // the setting unchanged.
            new LockscreenStore().setShellLockEnable(false);
        }
    }

    private static class RetryShellLockEnable implements Runnable {

        final WallpaperServiceBinder owner;

        RetryShellLockEnable(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            // Same single retry as the disable case, writing true.
            new LockscreenStore().setShellLockEnable(true);
        }
    }

    /**
     * Runs HTTP requests in this process for a remote caller: the request arrives as a Bundle, and
     * the response and cookies go back as proxies and Bundles.
     */
    private static class NetworkClientProxy extends HttpProxyStub {

        private NetworkClient httpClient;

        final WallpaperServiceBinder owner;

        NetworkClientProxy(WallpaperServiceBinder _owner) {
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
                response = getHttpClient().execute(request);
            } catch (Exception e) {
                owner.provider.log.error(e);
                return null;
            }

            return new ResponseProxy(this, response);
        }

        @Override
        public HttpHeaders getHeaderSetter() {
            return new HeaderSetterProxy(this);
        }

        @Override
        public Bundle getCookies() {
            // For example, two cookies give cookieCount 2, bundle0 and bundle1; only names and
            // values cross, not domain, path or expiry.
            List<Cookie> cookies = getHttpClient().getCookies();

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

        NetworkClient getHttpClient() {
            // Fetched from the app config on first use and kept, so every call on this proxy uses
            // the same client.
            if (httpClient == null) {
                httpClient = ModuleSwitch.getAppConfig().getHttpClient();

            }
            return httpClient;
        }

        private HttpUriRequest buildRequest(Bundle bundle) {
            String method = bundle.getString("method");
            // java.net.URI is Serializable, so the caller sends it as a Serializable extra.
            URI uri = (URI) bundle.getSerializable("uri");

            // A Bundle without headerCount yields 0 from getInt, so the request goes out with no
            // extra headers.
            final int headerCount = bundle.getInt("headerCount");
            Header[] headers = new Header[headerCount];
            for (int i = 0; i < headerCount; i++) {
                final Bundle bundle2 = bundle.getBundle("bundle" + i);
                // Each header reads its name and value from the nested Bundle when asked; nothing
                // is copied here.
                headers[i] = new BundleHeader(this, bundle2);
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
                // A missing flag reads as false, so the body is sent unchunked.
                boolean ischunked = bundle.getBoolean("entity_ischunked");
                owner.provider.log.debug("entity_ischunked = {}", ischunked);
                entity.setChunked(ischunked);
                ((HttpPost) request).setEntity(entity);
            }

            // Replaces any headers already on the request with exactly the headers the caller
            // sent.
            request.setHeaders(headers);

            for (Header _header : request.getAllHeaders()) {
                owner.provider.log.debug("header name = {}, value = {}",
                        _header.getName(), _header.getValue());
            }

            return request;
        }

        /**
         * Passes each response call straight to the response that execute got back.
         */
        private static class ResponseProxy extends HttpResponseProxyStub {

            private Header[] headers;

            final NetworkClientProxy owner;

            final HttpResponseSource response;

            ResponseProxy(NetworkClientProxy _owner,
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

                // Read from the response again on every call; the field keeps only the latest
                // array.
                headers = response.getHeaders();

                Bundle bundle = new Bundle();
                for (int i = 0; i < headers.length; i++) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("name", headers[i].getName());
                    bundle2.putString("value", headers[i].getValue());
                    bundle.putBundle("bundle" + i, bundle2);
                }
                // Same layout as the request headers, so the caller reads them the way it wrote
                // them.
                bundle.putInt("headerCount", headers.length);

                return bundle;
            }
        }

        /**
         * Headers set here go to the client's own header setter in this process, not onto a single
         * request.
         */
        private static class HeaderSetterProxy extends HttpHeadersStub {

            final NetworkClientProxy owner;

            HeaderSetterProxy(NetworkClientProxy _owner) {
                super();
                owner = _owner;
            }

            @Override
            public void setIntHeader(String name, int value) {
                owner.getHttpClient().getHeaderSetter().setIntHeader(name, value);
            }

            @Override
            public void setHeader(String name, String value) {
                owner.getHttpClient().getHeaderSetter().setHeader(name, value);
            }
        }

        private static class BundleHeader implements Header {

            final NetworkClientProxy owner;

            final Bundle headerBundle;

            BundleHeader(NetworkClientProxy _owner, Bundle bundle) {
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
                // The value is not split into elements; callers get only the raw name and value.
                return new HeaderElement[0];
            }
        }
    }
}
