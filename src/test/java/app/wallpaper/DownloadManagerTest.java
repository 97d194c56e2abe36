/*
 * Runs DownloadManager end to end against an HTTP server on the loopback address. The server has
 * three routes: a full body that honours Range, a slow 10 MB stream that keeps a download in
 * LOADING, and a 404. Each test clears the DownloadManager.instance singleton, registers a
 * Recorder binder as the callback, and then blocks in waitFor until an expected event string
 * appears, because callbacks arrive on other threads. Shared lists record the request queries and
 * the hits on the slow route. tearDown stops the server and quits every "not_ui_for_download"
 * looper, so the next test sees only its own manager's thread.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Downloads from a server on this machine through DownloadManager and its binder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Filled in setUp with (byte)(i * 31), so a body written at the wrong offset fails the
     * assertArrayEquals content check.
     */
    private final byte[] body = new byte[300_000];
    /**
     * Server handler threads append to this list while the test thread reads it, so it must be
     * thread-safe.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Counts requests to /slow; the priority test uses it to show that repeating a download with
     * the same key opens no second connection.
     */
    private final AtomicInteger slowHits = new AtomicInteger();
    private final Recorder events = new Recorder();

    /** A client's callback binder; records each event as "name:key[:values]". */
    static class Recorder extends Binder implements DownloadCallback {
        /**
         * Callback threads write here and await reads, hence the copy-on-write list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Holds the Intent from the latest onException; read only after awaiting the matching
         * "exception:" event.
         */
        Intent exception;
        /**
         * With this descriptor attached, queryLocalInterface returns this object, so an
         * asInterface lookup gets the local Recorder rather than a proxy.
         */
        Recorder() { attachInterface(this, "com.selrorix.download.ipc.IDownloadCallback"); }
        public IBinder asBinder() { return this; }
        public void onStart(String k) { seen.add("start:" + k); }
        public void onPause(String k) { seen.add("pause:" + k); }
        public void onCancel(String k) { seen.add("cancel:" + k); }
        public void onComplete(String k) { seen.add("complete:" + k); }
        public void onError(String k) { seen.add("error:" + k); }
        public void onException(String k, Intent i) { exception = i; seen.add("exception:" + k); }
        public void onLength(String k, long l) { seen.add("length:" + k + ":" + l); }
        public void onProgress(String k, long r, long t) { seen.add("progress:" + k + ":" + r + "/" + t); }
        public void onRetry(String k) { seen.add("retry:" + k); }
        /**
         * Records only the key, so tests can assert that a speed event came without depending on
         * its timing values.
         */
        public void onSpeed(String k, long r, long t) { seen.add("speed:" + k); }
        public void onStateChanged(String k, String s) { seen.add("state:" + k + ":" + s); }

        /**
         * The failure message is built once, before waiting, so it shows seen as it was when await
         * was called.
         */
        void await(String event) throws InterruptedException {
            waitFor(event + " in " + seen, () -> seen.contains(event));
        }
    }

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        // Clearing the singleton makes getInstance build a new manager, with its own pool and
        // thread, for each test.
        DownloadManager.instance = null;
        // Port 0 takes any free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets the slow handler, which runs for up to about 48 s, share the server
        // with other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", this::serveFile);
        server.createContext("/slow", this::serveSlow);
        // Length -1 sends the 404 with no body.
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // each test's manager thread is quit, so only the current manager ticks
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().equals("not_ui_for_download")) l.quitSafely();
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        queries.add(ex.getRequestURI().getQuery());
        String range = ex.getRequestHeaders().getFirst("Range");
        // The Range header is reduced to its digits, so "bytes=1000-" gives 1000; with no header
        // the offset is 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // An offset at or past the end, such as 300000 for a complete file, is answered 416 with
        // no body.
        if (from >= body.length) {
            ex.sendResponseHeaders(416, -1);
        } else {
            // Full answers are 200 and ranged answers are 206, with the remaining length; from
            // 1000 this sends 299,000 bytes.
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) { out.write(body, from, body.length - from); }
        }
        ex.close();
    }

    /** 10 MB, 4 KB at a time: stays LOADING until stopped. */
    private void serveSlow(HttpExchange ex) throws IOException {
        slowHits.incrementAndGet();
        // Declares 10,000,000 bytes but writes at most 2400 × 4096 = 9,830,400, paced by 20 ms
        // sleeps. Tests cancel or pause well before the loop ends.
        ex.sendResponseHeaders(200, 10_000_000);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < 2400; i++) { out.write(body, 0, 4096); out.flush(); Thread.sleep(20); }
        } catch (IOException | InterruptedException stopped) {
            // the client went away
        }
        ex.close();
    }

    private static DownloadState state(DownloadManager m, String key) {
        // Reads the DownloadState that getState puts into its Intent. getState returns null for an
        // unknown key, so call this only with a key that was started.
        return (DownloadState) m.getState(key).getSerializableExtra("extra_state_State");
    }

    @Test
    public void downloadsThroughTheBinderProxyToSavePath() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // asInterface on the manager returns the manager itself, so an in-process caller bypasses
        // the proxy.
        assertSame(manager, DownloadRequestStub.asInterface(manager));
        // Calls made through the proxy exercise the binder marshalling rather than direct method
        // calls.
        DownloadRequest remote = new DownloadRequestProxy(manager);
        remote.registerCallback(events);
        File file = new File(tmp.getRoot(), "wp/wallpaper-1.zip");

        String key = remote.startDownload(base + "/file", file.getPath(), true, true, "wallpaper");

        // The key is derived only from the save path, so the same path always maps to the same
        // download.
        assertEquals(HashUtil.hash(file.getPath()), key);
        events.await("complete:" + key);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue(events.seen.contains("start:" + key));
        assertTrue(events.seen.contains("length:" + key + ":" + body.length));
        // The final progress event reports received equal to total, 300000/300000.
        assertTrue(events.seen.contains("progress:" + key + ":" + body.length + "/" + body.length));
        assertTrue(events.seen.contains("speed:" + key));
        assertTrue(events.seen.contains("state:" + key + ":SUCCESS"));
        assertTrue(remote.isDownloaded(base + "/file", file.getPath()));
        String query = queries.get(0);
        assertTrue(query, query.contains("download_type=wallpaper"));
        // Pulls the digits of the t parameter out of the query string.
        String t = query.replaceAll(".*\\bt=(\\d+).*", "$1");
        // The c parameter must equal HashUtil.hash of the literal prefix joined to that same t.
        assertTrue(query, query.contains("c=" + HashUtil.hash("pqrs-client-android-" + t)));

        try {
            // A download type outside the accepted set must throw before any download starts.
            remote.startDownload(base + "/file", file.getPath() + "2", true, true, "movie");
            fail("unknown download type accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pauseCancelPriorityAndStateOfRunningDownloads() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.registerCallback(events);
        String path = new File(tmp.getRoot(), "a.apk").getPath();
        // /slow keeps this download in LOADING long enough to pause it or change it.
        String key = manager.download(base + "/slow", path, false, true, "apk");
        events.await("state:" + key + ":LOADING");
        DownloadHandler running = manager.getHandler(key);

        // Same path, so same key, even with a different URL: the running handler is kept and
        // slowHits stays at 1.
        assertEquals(key, manager.download(base + "/slow?again", path, false, true, "apk"));
        assertSame(running, manager.getHandler(key));
        assertEquals(1, slowHits.get());
        // Priority is given by name; an unknown key returns false instead of throwing.
        assertTrue(manager.setPriority(key, "LOW"));
        assertEquals(Priority.LOW, running.getPriority());
        assertFalse(manager.setPriority("unknown", "LOW"));
        assertEquals(DownloadState.LOADING, state(manager, key));
        assertNull(manager.getState("unknown"));

        manager.pause(key);
        events.await("pause:" + key);
        // A paused download reports onPause, but its state reads CANCELLED.
        assertEquals(DownloadState.CANCELLED, state(manager, key));

        String key2 = manager.download(base + "/slow", new File(tmp.getRoot(), "b.apk").getPath(), false, true, "apk");
        events.await("state:" + key2 + ":LOADING");
        manager.cancel(key2);
        events.await("cancel:" + key2);
        // Cancel reports onCancel only, never onPause.
        assertFalse(events.seen.contains("pause:" + key2));
    }

    @Test
    public void notFoundEndsInAnExceptionBroadcast() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.registerCallback(events);
        String key = manager.download(base + "/missing", new File(tmp.getRoot(), "m").getPath(), false, true, "wallpaper");
        events.await("exception:" + key);
        // The exception Intent carries a TaskException whose message begins with the
        // connectionError code followed by ": ".
        TaskException e = (TaskException) events.exception.getSerializableExtra("extra_taskException_TaskException");
        assertTrue(e.getMessage().startsWith(ErrorCode.connectionError + ": "));
        assertEquals(DownloadState.FAILURE, state(manager, key));
    }

    @Test
    public void resumesAPartialFileWithARangeRequest() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.registerCallback(events);
        File file = new File(tmp.getRoot(), "part");
        // A 1000-byte prefix already on disk makes the client send a Range request and append the
        // rest; the result must equal the whole body.
        Files.write(file.toPath(), java.util.Arrays.copyOf(body, 1000));
        String key = manager.download(base + "/file", file.getPath(), true, true, "wallpaper");
        events.await("complete:" + key);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // the whole file is there: the server answers 416, which counts as complete
        events.seen.clear();
        // Now the Range offset is 300000, which is at least body.length, so serveFile answers 416.
        manager.download(base + "/file", file.getPath(), true, true, "wallpaper");
        events.await("complete:" + key);
        assertEquals(body.length, file.length());
    }

    @Test
    public void poolGrowsWhenFullAndShrinksWhenIdle() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.registerCallback(events);
        String[] keys = new String[4];
        // Three slow downloads, each awaited until LOADING, so the pool holds three busy threads.
        for (int i = 0; i < 3; i++) {
            keys[i] = manager.download(base + "/slow", new File(tmp.getRoot(), "s" + i).getPath(), false, true, "apk");
            events.await("state:" + keys[i] + ":LOADING");
        }
        for (int i = 0; i < 3; i++) manager.setPriority(keys[i], "LOW");
        assertEquals(3, manager.pool.getPoolSize());
        keys[3] = manager.download(base + "/slow", new File(tmp.getRoot(), "s3").getPath(), false, true, "apk");
        // With every thread busy, a fourth download grows the pool from 3 to 4 right away.
        assertEquals(4, manager.pool.getPoolSize());
        events.await("state:" + keys[3] + ":LOADING");
        // Cancel each download and await its event, so no transfer is still running when the idle
        // ticks start.
        for (String key : keys) {
            manager.cancel(key);
            events.await("cancel:" + key);
        }

        Looper looper = null;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // After tearDown has run in earlier tests, exactly one live manager looper remains;
            // assertNull fails if a second is found.
            if (l.getThread().getName().equals("not_ui_for_download") && l.getThread().isAlive()) {
                assertNull("one manager thread", looper);
                looper = l;
            }
        }
        waitFor("pool idle", () -> !manager.pool.isFull());
        // each tick runs on the manager's thread once the clock has reached it
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        waitFor("shrink marked", () -> manager.reducing);
        assertEquals(4, manager.pool.getPoolSize());
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        waitFor("shrunk to 3", () -> manager.pool.getPoolSize() == 3);
        shadowOf(looper).idleFor(Duration.ofSeconds(5));
        waitFor("singleton dropped", () -> DownloadManager.instance == null);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all, then asserts once more so a late
        // success still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(what, condition.getAsBoolean());
    }
}
