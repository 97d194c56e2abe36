/*
 * Drives the live wallpaper engine through WallpaperHost and reads what its renderer received.
 * actions() sends a unique marker through the engine and waits for it, so every earlier action has
 * arrived. withPath and visibilities then pick create actions by resource path, and visibility
 * values, out of that list. The first test walks Pause, Show, Pause, Show while the chosen
 * wallpaper changes, and forces the surface's creating flag to check that a failed load is
 * followed by a good one. The second test checks touch forwarding, tap commands and the
 * home-launcher rule.
 */
package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperEngineTest {

    /** The actions the renderer has got, once all forwarded so far have reached it. */
    private static List<IActionMap> actions() throws InterruptedException {
        IActionMap marker = ActionParcelCreator.createActionMap();
        // nanoTime makes each marker distinct, so a marker from an earlier call cannot end this
        // wait.
        marker.setAction("marker" + System.nanoTime());
        EngineHolder.getEngine().forwardAction(marker);
        List<IActionMap> got = new ArrayList<IActionMap>();
        WallpaperHost.waitFor(() -> {
            got.clear();
            for (IAction a : WallpaperHost.renderer().getActions()) {
                got.add((IActionMap) a);
            }
            // remove returns true only once the marker is in the list, and it also drops the
            // marker from the returned actions.
            return got.remove(marker);
        });
        return got;
    }

    private static IActionMap withPath(List<IActionMap> actions, String path) {
        for (IActionMap m : actions) {
            if (path.equals(m.getString("res_path", null))) {
                return m;
            }
        }
        // Throwing names the missing path in the failure instead of failing later on a null.
        throw new AssertionError("no create action for " + path);
    }

    private static List<Integer> visibilities(List<IActionMap> actions) {
        List<Integer> values = new ArrayList<Integer>();
        for (IActionMap m : actions) {
            if ("wallpaper".equals(m.getEvent()) && "visibilityChanged".equals(m.getAction())) {
                // -1 stands for a visibility action that has no value.
                values.add(m.getInt("visibility", -1));
            }
        }
        return values;
    }

    @Test
    public void surfaceInitVisibilityAndAChangedWallpaperMoveTheStates() throws Exception {
        WallpaperState.setCurrentId("42");
        String path = PathUtils.getPath("wallpaper/42_" + ModuleSwitch.getAppConfig().getLanguageType());
        // A one-byte file at wallpaper/42_<language> gives wallpaper 42 a resource of its own,
        // which the create action must point to.
        FileUtils.write(new byte[] {1}, path);
        WallpaperHost host = WallpaperHost.start(null);
        host.waitForState("PauseState");

        // Shown: SHOWING; the renderer runs, has the wallpaper's resource and is told it is visible.
        host.setVisible(true);
        assertEquals("ShowState", host.state());
        List<IActionMap> shown = actions();
        IActionMap create = withPath(shown, path);
        assertEquals("wallpaper", create.getString("process_state", null));
        assertEquals("xml", create.getString("res_type", null));
        List<Integer> values = visibilities(shown);
        // The last visibility value is 1, meaning visible.
        assertEquals(1, (int) values.get(values.size() - 1));
        host.engine().onOffsetsChanged(0.25f, 0.5f, 0.5f, 0f, -270, 0);
        // The x offset 0.25 from onOffsetsChanged is stored on the controller's adjustment object.
        assertEquals(0.25f, WallpaperHost.field(ModuleSwitch.getWallpaperController().getPositionAndRectAdjustment(), "offset"));

        // Hidden: PAUSE. Another wallpaper (no resource of its own) chosen meanwhile: showing
        // inits again; the paused renderer gets what was sent once it runs again.
        host.setVisible(false);
        assertEquals("PauseState", host.state());
        // Wallpaper 43 has no file of its own, so the load falls back to the bundled asset path.
        ModuleSwitch.getWallpaperProvider().onConfirmCurrentPaperId("43");
        host.setVisible(true);
        host.waitForState("ShowState");
        List<IActionMap> later = Collections.emptyList();
        // Polls up to 50 times, 100 ms apart, until three visibility values have arrived after the
        // ones already checked.
        for (int i = 0; i < 50 && visibilities(later).size() < 3; i++) {
            List<IActionMap> all = actions();
            // Drops the actions already seen in shown, so only those from this change are counted.
            later = all.subList(shown.size(), all.size());
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(0, 0, 1), visibilities(later)); // hidden, re-checked on the change, shown
        assertEquals("res_bundle", withPath(later, "assets/fenrovel").getString("res_type", null));

        // A pass whose surface is still creating after its wait fails; the next change loads again.
        Field creating = WallpaperService.Engine.class.getDeclaredField("mIsCreating");
        creating.setAccessible(true);
        creating.set(host.engine(), true);
        changeWallpaper(host, "44");
        creating.set(host.engine(), false);
        int loads = actions().size();
        changeWallpaper(host, "45");
        List<IActionMap> all = actions();
        // Only actions after index loads are searched, so the bundle create must come from the
        // load for 45.
        withPath(all.subList(loads, all.size()), "assets/fenrovel");
    }

    private static void changeWallpaper(WallpaperHost host, String id) throws Exception {
        host.setVisible(false);
        ModuleSwitch.getWallpaperProvider().onConfirmCurrentPaperId(id);
        host.setVisible(true);
        // Waits until no "InitWallpaperState" thread is alive, so the init pass has finished
        // before the caller goes on.
        WallpaperHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "InitWallpaperState".equals(t.getName())));
    }

    @Test
    public void touchesTapsAndLegalLaunchers() throws Exception {
        WallpaperHost host = WallpaperHost.start(null);
        host.waitForState("PauseState");
        host.setVisible(true);
        setHome("com.vendor.home");

        // The launcher's touch, then its tap command: DOWN and UP at the tap point, launcher recorded.
        host.touch(MotionEvent.ACTION_DOWN, 100, 200);
        host.touch(MotionEvent.ACTION_UP, 100, 200);
        // A DOWN and UP pair reaches the renderer as one touchDown at the touch point.
        assertEquals(1, count("touchDown 0 100.0,200.0"));
        host.tap(100, 200);
        // The tap command adds a second DOWN and UP pair at the same point.
        assertEquals(2, count("touchDown 0 100.0,200.0"));
        assertEquals(2, count("touchUp 0 100.0,200.0"));
        // The tap records the current home package as the only legal launcher.
        assertArrayEquals(new String[] {"com.vendor.home"}, PetSysStatusStore.getInstance().getLegalLaunchers());
        later();
        // After 200 ms the count is still 2, so the tap caused no extra click.
        assertEquals(2, count("touchDown 0 100.0,200.0"));

        // A legal launcher's plain touch gets no made-up click; another launcher's does, 150 ms on.
        host.touch(MotionEvent.ACTION_DOWN, 5, 6);
        host.touch(MotionEvent.ACTION_UP, 5, 6);
        later();
        // The legal launcher's plain touch stays at one touchDown even after the delay.
        assertEquals(1, count("touchDown 0 5.0,6.0"));
        setHome("com.other.home");
        host.touch(MotionEvent.ACTION_DOWN, 7, 8);
        host.touch(MotionEvent.ACTION_UP, 7, 8);
        assertEquals(1, count("touchDown 0 7.0,8.0"));
        later();
        // For the other launcher the made-up click arrives only after later(), giving two downs
        // and two ups.
        assertEquals(2, count("touchDown 0 7.0,8.0"));
        assertEquals(2, count("touchUp 0 7.0,8.0"));
    }

    private static int count(String line) {
        // Counts exact matches among the text lines the renderer received.
        return Collections.frequency(WallpaperHost.renderer().getReceived(), line);
    }

    private static void later() {
        // Advances the main looper clock by 200 ms, past the delayed click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void setHome(String pkg) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Home";
        // Removes the earlier home entry before adding the new one, so only one home activity
        // resolves.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(home, "com.vendor.home");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, info);
    }
}
