/*
 * Binds SelrorixWallpaperIPCService under Robolectric and calls it only through
 * WallpaperBinderStub.Proxy, the way a client in another process would. The first test goes
 * through client registration and removal, the lock flag and lock id actions, peeking at and
 * taking stored push messages, an action-map request that sends a broadcast, and a touch forwarded
 * to the render engine's renderer. The other two tests use the HTTP binder against a JDK
 * HttpServer on loopback. One checks the status, body, length, type, headers, cookies and a POST
 * body; the other checks that a port with no listener gives a null response. The server is kept in
 * a field so that the @After method can stop it even when an assertion fails.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenrovel.livewallpaper.SelrorixWallpaperIPCService;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import wallpaper.HttpBinderProxies;
import wallpaper.HttpProxy;
import wallpaper.HttpResponseProxy;
import wallpaper.WallpaperBinder;
import wallpaper.WallpaperBinderStub;

/** The IPC service's binder, called through its proxy as a client in another process would. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperIpcTest {

    /**
     * Only the test that starts a server sets this; in the other tests it stays null, which
     * stopServer allows for.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once, which frees its port before the next test.
            server.stop(0);
        }
    }

    /**
     * Each call sets up a new service and wraps its onBind binder in the generated proxy, so
     * arguments and results go through the stub as they would for a remote caller.
     */
    private static WallpaperBinder bind() {
        SelrorixWallpaperIPCService service = Robolectric.setupService(SelrorixWallpaperIPCService.class);
        return new WallpaperBinderStub.Proxy(service.onBind(new Intent()));
    }

    /**
     * Builds the bundle form of a wallpaper action: the action name under "action" plus one extra
     * key and value.
     */
    private static Bundle action(String action, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void clientsLockFlagsPushDataRequestsAndTouches() throws Exception {
        // Rebuilds the process-wide modules so that state from earlier tests does not reach this
        // one.
        WallpaperHost.freshProcess();
        WallpaperBinder api = bind();
        // The client answers bundle calls with the request's method name under "echo", and the
        // next lines read that back through the wallpaper module.
        api.setClient("test_client", new ServiceStub() {
            public IAction invoke(IAction action) {
                return null;
            }

            public Bundle invoke(Bundle bundle) {
                Bundle answer = new Bundle();
                answer.putString("echo", bundle.getString("method"));
                return answer;
            }
        });
        Bundle ping = new Bundle();
        ping.putString("method", "ping");
        assertEquals("ping", ModuleSwitch.getWallpaperModule().wallpaperCallClientForBundle("test_client", ping).getString("echo"));
        api.removeAndCommit("test_client");
        // Once removeAndCommit has dropped the client, the same call returns null.
        assertNull(ModuleSwitch.getWallpaperModule().wallpaperCallClientForBundle("test_client", ping));

        // The used and unused actions set and then clear the shell-lock flag, which is read back
        // through LockscreenStore.
        api.clientCallWallpaperForBundle(action("selrorix_lock_used", "x", "y"));
        assertTrue(new LockscreenStore().isShellLockEnable());
        api.clientCallWallpaperForBundle(action("selrorix_lock_unused", "x", "y"));
        assertFalse(new LockscreenStore().isShellLockEnable());
        api.clientCallWallpaperForBundle(action("set_lock_id", "lock_id", "lock-7"));
        assertEquals("lock-7", WallpaperState.getLockId());

        // Two music pushes are stored. Peek returns the first one ("a") and multi returns both. A
        // peek after that finds nothing, so the multi read has taken the stored list.
        new PushMessageStore().putString("push_action_music", "[{\"event\":\"music\",\"song\":\"a\"},{\"event\":\"music\",\"song\":\"b\"}]");
        IActionMap param = ActionParcelCreator.createActionMap();
        param.setEvent("music");
        Bundle peek = action("ipc_push_action_peek", "x", "y");
        peek.putParcelable("push_param", param);
        assertEquals("a", ((IActionMap) api.clientCallWallpaperForBundle(peek).getParcelable("push_multi_peek")).getString("song", null));
        Bundle multi = action("ipc_push_action_multi", "x", "y");
        multi.putParcelable("push_param", param);
        assertEquals(2, api.clientCallWallpaperForBundle(multi).getParcelableArrayList("push_multi_data").size());
        assertNull(api.clientCallWallpaperForBundle(peek).getParcelable("push_multi_peek"));

        // A request with operation "handle", id "42" and type "flash_content" returns "true" and
        // sends a broadcast that carries the id; once the type is changed to an unknown one, the
        // call returns null.
        IActionMap request = ActionParcelCreator.createActionMap();
        request.put("operation", ActionParcelCreator.createStringAction("handle"));
        request.put("id", ActionParcelCreator.createStringAction("42"));
        request.put("type", ActionParcelCreator.createStringAction("flash_content"));
        assertEquals("true", ((IActionMap) api.clientCallWallpaper(request)).getString("ipc_run_result", null));
        // Taking index 0 relies on this being the first broadcast the application has sent in this
        // test.
        Intent handled = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("42", handled.getStringExtra("id"));
        request.put("type", ActionParcelCreator.createStringAction("no_such_type"));
        assertNull(api.clientCallWallpaper(request));

        long now = SystemClock.uptimeMillis();
        api.onTouchEvent2Engine(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        RenderEngine engine = (RenderEngine) ModuleSwitch.getEngineLoader().getEngine();
        // The received list is used as the failure message, so a missing touch shows what the
        // renderer did get.
        assertTrue(engine.renderer.getReceived().toString(), engine.renderer.getReceived().contains("touchDown 0 10.0,20.0"));
    }

    @Test
    public void httpBinderRunsGetAndPostWithTheAppsClient() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 uses the default queue size.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page", exchange -> {
            // The /page handler sets a cookie and an extra header and echoes X-Client, which
            // proves that a header set through the proxy's header setter reaches the server.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            exchange.getResponseHeaders().add("X-Served", "yes");
            reply(exchange, "hello " + exchange.getRequestHeaders().getFirst("X-Client"));
        });
        server.createContext("/echo", exchange -> reply(exchange,
                exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();

        HttpProxy http = HttpBinderProxies.http(bind().createHttpBinder());
        http.getHeaderSetter().setHeader("X-Client", "wall");

        HttpResponseProxy page = http.execute(request("GET", URI.create(base + "/page"), null));
        assertEquals(200, page.getStatusCode());
        assertEquals("hello wall", new String(page.getContent(), StandardCharsets.UTF_8));
        // 10 is the byte length of "hello wall".
        assertEquals(10, page.getContentLength());
        assertEquals("text/plain", page.getContentType());
        Bundle headers = page.getHeaders();
        boolean served = false;
        // Headers come back as a count plus bundles bundle0 to bundleN-1, each holding a name and
        // a value. Names are matched case-insensitively because HTTP header names are
        // case-insensitive.
        for (int i = 0; i < headers.getInt("headerCount"); i++) {
            served |= "X-Served".equalsIgnoreCase(headers.getBundle("bundle" + i).getString("name"));
        }
        assertTrue(served);
        Bundle cookies = http.getCookies();
        // The single Set-Cookie from /page comes back as one cookie whose value is "abc".
        assertEquals(1, cookies.getInt("cookieCount"));
        assertEquals("abc", cookies.getBundle("bundle0").getString("value"));

        HttpResponseProxy echo = http.execute(request("POST", URI.create(base + "/echo"), "ping".getBytes(StandardCharsets.UTF_8)));
        assertEquals("POST ping", new String(echo.getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void httpBinderAnswersNullWhenTheServerIsGone() throws RemoteException, IOException {
        // The port comes from a socket that is closed right away, so nothing listens there when
        // the request is made, and execute returns null instead of throwing.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        HttpProxy http = HttpBinderProxies.http(bind().createHttpBinder());
        assertNull(http.execute(request("GET", URI.create("http://localhost:" + port + "/"), null)));
    }

    /**
     * Builds the request bundle that execute reads: the method, the URI as a Serializable, a
     * header count with headers under bundle0 and up, the body bytes (null for GET) and a chunked
     * flag.
     */
    private static Bundle request(String method, URI uri, byte[] entity) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putSerializable("uri", uri);
        bundle.putInt("headerCount", 1);
        Bundle header = new Bundle();
        header.putString("name", "Accept");
        header.putString("value", "text/plain");
        bundle.putBundle("bundle0", header);
        bundle.putByteArray("entity_bytes", entity);
        bundle.putBoolean("entity_ischunked", false);
        return bundle;
    }

    /**
     * Sends status 200 with the exact byte length so the response has a Content-Length. Closing
     * the body stream ends the exchange.
     */
    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
