/*
 * Covers the two outputs of the analytics code. Events tracked through UaTracker are appended as
 * JSON lines to ua/ua.log under PathUtils' path. StatisticUtil sends a request to a statistic URL
 * with the stored uid added. A local HttpServer records each request URI in a queue so the test
 * can compare the exact path and query that arrived.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** UA events reach the analytics sink; statistics are fetched through the HTTP service. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void enabledEventsReachTheSinkOnlyWhileAnalyticsIsOn() throws Exception {
        // Of the three calls, only this one writes a line. The empty "empty" value is left out of
        // the line, as the expected text shows.
        UaTracker.trackEvent("load_wallpaper", UaTracker.newUaMap().put("id", "7").put("empty", ""));
        UaTracker.trackEvent("not_an_event", UaTracker.newUaMap().put("id", "8"));
        // Switching analytics off before the third call keeps that event out of the log.
        ModuleSwitch.getAnalytics().putBoolean("enable", false);
        UaTracker.trackEnumEvent(UaEvent.load_wallpaper, UaTracker.newUaMap().putAction("tap").put("id", "9"));
        List<String> lines = Files.readAllLines(new File(PathUtils.getPath("ua/ua.log")).toPath());
        assertEquals(1, lines.size());
        assertEquals("{\"id\":\"7\",\"ua_event\":\"load_wallpaper\"}", lines.get(0));
    }

    @Test
    public void statisticAddsTheUidAndIsFetchedFromTheServer() throws Exception {
        final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free loopback port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // A declared length of 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // The space in "u 1" checks encoding: the expected query ends "&uid=u+1", with "&"
            // because "?x=1" already exists.
            new UserInfoStore().putString("uid", "u 1");
            String base = "http://localhost:" + server.getAddress().getPort();
            StatisticUtil.sendStatistic(base + "/stat?x=1");
            // The timed poll keeps the test from hanging if no request ever arrives.
            assertEquals("/stat?x=1&uid=u+1", asked.poll(10, TimeUnit.SECONDS));
            // A URL that already contains "uid" arrives unchanged.
            StatisticUtil.sendStatistic(base + "/stat/uid");
            assertEquals("/stat/uid", asked.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertTrue(StatisticUtil.getStatisticUrl().startsWith("http://shop."));
        // Marking the app debuggable switches getStatisticUrl from the "shop." host to the
        // "stage." host.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(StatisticUtil.getStatisticUrl().startsWith("http://stage."));
    }
}
