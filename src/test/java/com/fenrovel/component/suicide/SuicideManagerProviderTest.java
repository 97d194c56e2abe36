/*
 * Tests the process self-kill manager that ModuleSwitch hands out, with delays driven by the main
 * looper's clock. Before each test a SecurityManager is installed that records each System.exit
 * status and throws instead of exiting. The exit therefore comes out as a SecurityException from
 * the looper or from the kill call; the tests catch it and read the status from exits. Factors
 * made by factor() record which kill method was called in calls and can block a kill. The tests
 * cover the five-second exit after the last holder goes, force kills by tag and by process type,
 * and a shell lock that keeps the host process but not the wallpaper process.
 */
package com.fenrovel.component.suicide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;

import com.fenrovel.livewallpaper.SelrorixWallpaperIPCService;
import com.selrorix.mx.FenrovelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.wallpaper.LogTag;
import app.wallpaper.LockscreenStore;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PlaybackController;

/** The self-kill manager the app builds; System.exit is seen and refused, the JVM goes on. */
@RunWith(RobolectricTestRunner.class)
public class SuicideManagerProviderTest {
    /**
     * Exit statuses in the order they were attempted.
     */
    private final List<Integer> exits = new ArrayList<>();
    private final StringBuilder calls = new StringBuilder();
    private SuicideManagerProvider manager;

    /**
     * A factor with blocks set to true holds the process through blockKill. Either kind records
     * kill or killGracefully in calls when it is invoked.
     */
    private PlaybackController factor(final boolean blocks) {
        return new PlaybackController() {
            public void kill() {
                calls.append("kill;");
            }

            public void killGracefully() {
                calls.append("killGracefully;");
            }

            public boolean blockKill() {
                return blocks;
            }
        };
    }

    @Before
    public void seeExit() {
        manager = ModuleSwitch.getSuicideManager();
        System.setSecurityManager(new SecurityManager() {
            // Checks of every other permission pass, so only exits are intercepted.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                exits.add(status);
                // Throwing here is what stops the exit; the status is recorded first.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void releaseExit() {
        // Removes the manager so that it does not outlive this test.
        System.setSecurityManager(null);
    }

    /**
     * idleFor moves the looper clock forward and runs the tasks that fall due. An exit inside
     * those tasks throws SecurityException, which is dropped here because exits already holds the
     * status.
     */
    private void idle(long millis) {
        try {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(millis));
        } catch (SecurityException exited) {
            // recorded in exits
        }
    }

    @Test
    public void holdersKeepTheProcessAndItExitsFiveSecondsAfterTheLastGoes() {
        // The holders are a started activity, a created service, keepLive(true) and a blocking
        // factor. After the activity stops, the service is destroyed and the blocking factor is
        // removed, only keepLive is left, so ten seconds pass with no exit.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Service service = Robolectric.setupService(SelrorixWallpaperIPCService.class);
        PlaybackController blocking = factor(true);
        manager.addSuicideFactor(factor(false));
        manager.onActivityStart(activity);
        manager.onServiceCreate(service);
        manager.keepLive(true);
        manager.addSuicideFactor(blocking);
        manager.onActivityStop(activity);
        manager.onServiceDestroy(service);
        manager.removeSuicideFactor(blocking);
        idle(10_000);
        assertTrue("keepLive still holds", exits.isEmpty());

        manager.keepLive(false);
        // Four seconds after keepLive is released, an activity start cancels the pending exit, so
        // ten more seconds also pass with no exit.
        idle(4_000);
        manager.onActivityStart(activity);
        idle(10_000);
        assertTrue("a holder came back in time", exits.isEmpty());
        manager.onActivityStop(activity);
        // Counting from the activity stop, 4999 ms gives no exit and the next 1 ms gives exit
        // status 0. The one non-blocking factor left got killGracefully, not kill.
        idle(4_999);
        assertTrue(exits.isEmpty());
        idle(1);
        assertEquals(Arrays.asList(0), exits);
        assertEquals("killGracefully;", calls.toString());
    }

    @Test
    public void forceKillOnlyForItsTagAndKillsByProcessType() {
        manager.addSuicideFactor(factor(false));
        try {
            // The first tag is refused with a RuntimeException, and that case adds nothing to
            // exits or calls. The second tag calls the factor's kill and exits with status 0.
            manager.forceKill(LogTag.zhangbo);
            fail();
        } catch (RuntimeException e) {
            assertEquals("no_permition_by_zhangbo", e.getMessage());
        }
        try {
            manager.forceKill(LogTag.caoyundeng);
        } catch (SecurityException exited) {
            // recorded in exits
        }
        assertEquals(Arrays.asList(0), exits);
        assertEquals("kill;", calls.toString());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Three processes are listed: an unrelated one (401), the system UI hosting this package
        // (402) and the package's own process (403). forceKillWallpaper ends only 403 and
        // forceKillLockscreen ends only 402.
        processes(new RunningAppProcessInfo("com.other", 401, new String[] {"com.other"}),
                new RunningAppProcessInfo("com.android.systemui", 402, new String[] {"com.android.systemui", pkg}),
                new RunningAppProcessInfo(pkg, 403, new String[] {pkg}));
        ModuleSwitch.getProcessManager().forceKillWallpaper();
        assertTrue(ShadowProcess.wasKilled(403) && !ShadowProcess.wasKilled(402));
        manager.forceKillLockscreen();
        assertTrue(ShadowProcess.wasKilled(402) && !ShadowProcess.wasKilled(401));
    }

    @Test
    public void aCoverAppKeepsTheHostProcessButNotTheWallpaperProcess() {
        // In the wallpaper process, releasing keepLive still exits after five seconds even with
        // the shell lock on.
        new LockscreenStore().setShellLockEnable(true);
        manager.keepLive(true);
        manager.keepLive(false);
        idle(5_000);
        assertEquals(Arrays.asList(0), exits);

        exits.clear();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The process list now makes this pid the system UI process hosting the package. The
        // manager built by FenrovelApplication there does not exit within ten seconds of keepLive
        // being released.
        processes(new RunningAppProcessInfo("com.android.systemui", android.os.Process.myPid(),
                new String[] {"com.android.systemui", pkg}));
        FenrovelApplication hosted = new FenrovelApplication();
        hosted.buildApplication(RuntimeEnvironment.getApplication(), hosted);
        ModuleSwitch.getSuicideManager().keepLive(true);
        ModuleSwitch.getSuicideManager().keepLive(false);
        idle(10_000);
        assertTrue("the host process is never ended", exits.isEmpty());
    }

    /**
     * Sets the running-process list that the ActivityManager shadow reports.
     */
    private static void processes(RunningAppProcessInfo... infos) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class))
                .setProcesses(Arrays.asList(infos));
    }
}
