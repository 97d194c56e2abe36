/*
 * Runs a scripted session in a plain Application process, as a system UI loading
 * SelrorixLockScreenForMeizu, and prints each result instead of asserting. It marks the process as
 * foreign and as systemui, inits the plug-in, and sets the unlock callbacks. It then loads and
 * shows a 72x128 lock zip, sends a BACK key, reads the background, waits for the wallpaper service
 * link and unlocks through the lock module. Last, it hides, destroys and shows a second 36x64 zip.
 * show, loaded and last read the renderer's recorded actions to tell when a zip is loaded or an
 * event has arrived.
 */
package com.selrorix.mx;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperHost;

/**
 * Plays the Meizu system UI, which loads SelrorixLockScreenForMeizu into its own process (where
 * the app never started: a plain application, empty registries), and prints what the plug-in hands
 * back. Run: mvn -q test -Dtest=MeizuHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeizuHostExample {

    @Test
    public void playTheSystemUi() throws Exception {
        WallpaperHost.foreignProcess();
        Application systemUi = RuntimeEnvironment.getApplication();
        shadowOf(systemUi.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new RunningAppProcessInfo("com.android.systemui", Process.myPid(),
                        new String[] {"com.android.systemui", systemUi.getPackageName()})));
        // Set before init so the plug-in's service binding uses real services; cleared at the end
        // of the test.
        System.setProperty("robolectric.bindRealServices", "true");
        // Printed before init, to show what the registry holds in a process where the app never
        // started.
        System.out.println("[MeizuHost] the system UI's process: " + systemUi.getClass().getName()
                + ", app registry before init = " + ModuleSwitch.getContext());

        SelrorixLockScreenForMeizu plugin = new SelrorixLockScreenForMeizu();
        plugin.init(systemUi);
        System.out.println("[MeizuHost] init: application built = " + ModuleSwitch.getModuleManager().getClass().getName()
                + ", in a foreign process = " + ModuleSwitch.getProcessInfo().isLockProcess());
        // One-element array, so the lambda can record that the host's unlock runnable ran.
        final boolean[] unlocked = {false};
        plugin.setUnlockRunnable(() -> unlocked[0] = true);
        plugin.setUnlockSoundOn(true);
        plugin.setUnlockVibrateOn(true);
        // lock-42.zip holds a 72x128 background; show returns the loaded SurfaceView.
        View view = show(plugin, "42", zip(systemUi, "lock-42.zip", 72, 128));
        System.out.println("[MeizuHost] loadLockView: " + view.getClass().getName() + ", showing = "
                + ModuleSwitch.getLockScreenModule().isShowing()
                + ", host sound = " + ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part().isSoundOn()
                + ", host vibrate = " + ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part().isVibrateOn());
        System.out.println("[MeizuHost] key BACK consumed = "
                + plugin.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The key reaches the renderer asynchronously, so the test waits for an on_key_down action
        // before reading its key code.
        WallpaperHost.waitFor(() -> last("on_key_down") != null);
        System.out.println("[MeizuHost] the renderer got the key: key_code = " + last("on_key_down").getInt("key_code", -1));
        Bitmap background = plugin.getBackground();
        // The printed size can be compared with the 72x128 image written into the zip.
        System.out.println("[MeizuHost] getBackground: " + background.getWidth() + "x" + background.getHeight());
        // Polls for up to 300 rounds of about 10 ms, running main-looper tasks, until the
        // wallpaper service link reports connected.
        for (int i = 0; i < 300 && !ModuleSwitch.getPluginHost().getIPCWrapper().isConnected(); i++) {
            shadowMainLooper().idle();
            Thread.sleep(10);
        }
        System.out.println("[MeizuHost] wallpaper service connected = " + ModuleSwitch.getPluginHost().getIPCWrapper().isConnected());
        // notifyUnlock is delivered through the main looper; idling it lets the host's runnable
        // run before its flag is printed.
        ModuleSwitch.getLockScreenModule().notifyUnlock();
        shadowMainLooper().idle();
        System.out.println("[MeizuHost] the lock screen unlocked: host unlock runnable ran = " + unlocked[0]);
        plugin.onHide();
        System.out.println("[MeizuHost] onHide: showing = " + ModuleSwitch.getLockScreenModule().isShowing());
        plugin.onDestroy();
        System.out.println("[MeizuHost] onDestroy: showing = " + ModuleSwitch.getLockScreenModule().isShowing());
        // A second zip with a 36x64 background, loaded into the same plug-in after onDestroy.
        show(plugin, "43", zip(systemUi, "lock-43.zip", 36, 64));
        System.out.println("[MeizuHost] shown again after onDestroy: background "
                + plugin.getBackground().getWidth() + "x" + plugin.getBackground().getHeight());
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * The host loads the lock view, puts it in its window (whose surface the view's holder reports)
     * and shows it; prints what the renderer loads and draws.
     */
    private static View show(SelrorixLockScreenForMeizu plugin, String id, final String zip) throws Exception {
        // The view is expected to be a SurfaceView, which the casts below rely on.
        View view = plugin.loadLockView(id, zip, true, true);
        SurfaceHolder holder = ((SurfaceView) view).getHolder();
        // Plays the host window: each callback on the fake holder gets surfaceCreated and then
        // surfaceChanged at 720x1280, the order a real surface follows.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        plugin.onShow(true);
        // The frame count is taken before waiting, so the wait needs a new frame and this zip's
        // load, not only frames drawn earlier.
        final int frames = WallpaperHost.renderer().getFrameCount();
        WallpaperHost.waitFor(() -> WallpaperHost.renderer().getFrameCount() > frames && loaded(zip));
        System.out.println("[MeizuHost] the renderer loaded " + new File(zip).getName() + " and drew "
                + WallpaperHost.renderer().getFrameCount() + " frames");
        return view;
    }

    private static boolean loaded(String zip) {
        for (IAction action : WallpaperHost.renderer().getActions()) {
            // Non-map actions are skipped; a map matches when its res_path equals the zip path
            // exactly.
            if (action instanceof IActionMap && zip.equals(((IActionMap) action).getString("res_path", null))) {
                return true;
            }
        }
        return false;
    }

    private static IActionMap last(String event) {
        List<IAction> actions = WallpaperHost.renderer().getActions();
        // Scans from the end, so the newest matching action is returned; null when none matches.
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i) instanceof IActionMap && event.equals(((IActionMap) actions.get(i)).getEvent())) {
                return (IActionMap) actions.get(i);
            }
        }
        return null;
    }

    private static String zip(Application systemUi, String name, int width, int height) throws Exception {
        // Written to the cache folder, with one bg.default PNG of the given width and height.
        File zip = new File(systemUi.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bg.default"));
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        return zip.getPath();
    }
}
