/*
 * Checks the plug-in lifecycle as a host system UI drives it in a plain Application process. Init
 * must open the wallpaper package as a context with flags 0 and build a separate module manager
 * whose files folder is the host's. A later init on a new plug-in must reuse that manager. Between
 * these, a view loaded from the shared 4x3 zip gets a surface. Show, hide, play, pause and destroy
 * must switch isShowing, BACK must not be consumed yet must reach the renderer, sound and vibrate
 * must reach the unlock handler, and notifyUnlock must run the host runnable.
 */
package com.selrorix.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrorix.main.lockscreen.vendor.LockScreenVendorTest;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import app.wallpaper.LockScreenModule;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperHost;

/** The Meizu system UI loads the plug-in in its own process, where the app never started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelrorixLockScreenForMeizuTest {

    /** The host's window gives the view its surface. */
    private static void attach(View view) {
        SurfaceHolder holder = ((SurfaceView) view).getHolder();
        // Each callback on the fake holder gets surfaceCreated and then surfaceChanged at 480x800,
        // as a real window would report them.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
    }

    private static boolean rendererGot(String key, String value) {
        for (IAction action : WallpaperHost.renderer().getActions()) {
            // Non-map actions are skipped; a map counts when its value for key equals value.
            if (action instanceof IActionMap && value.equals(((IActionMap) action).getString(key, null))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHostInitsOnceLoadsTheViewDrivesItAndUnlocks() throws Exception {
        WallpaperHost.foreignProcess();
        Application systemUi = RuntimeEnvironment.getApplication();
        shadowOf(systemUi.getSystemService(ActivityManager.class)).setProcesses(java.util.Collections.singletonList(
                new RunningAppProcessInfo("com.android.systemui", Process.myPid(),
                        new String[] {"com.android.systemui", systemUi.getPackageName()})));
        String zip = LockScreenVendorTest.zip(Files.createTempDirectory("meizu").toFile());

        SelrorixLockScreenForMeizu plugin = new SelrorixLockScreenForMeizu();
        // With no init yet, no handler exists, so no background is returned.
        assertNull("no handler before init", plugin.getBackground());
        final int[] packageFlags = {-1};
        // Wraps the host context to record the flags init passes to createPackageContext, then
        // delegates unchanged.
        plugin.init(new ContextWrapper(systemUi) {
            @Override
            public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
                packageFlags[0] = flags;
                return super.createPackageContext(packageName, flags);
            }
        });
        // Flags 0 means neither CONTEXT_INCLUDE_CODE nor CONTEXT_IGNORE_SECURITY is asked for.
        assertEquals("the wallpaper package's resources, none of its code", 0, packageFlags[0]);
        Object application = ModuleSwitch.getModuleManager();
        assertNotSame(systemUi, application);
        assertEquals("storage is the host's", systemUi.getFilesDir(), ModuleSwitch.getContext().getFilesDir());

        final boolean[] unlocked = {false};
        plugin.setUnlockRunnable(() -> unlocked[0] = true);
        View view = plugin.loadLockView("7", zip, true, true);
        attach(view);
        LockScreenModule lock = ModuleSwitch.getLockScreenModule();
        plugin.onShow(true);
        assertTrue(lock.isShowing());
        // The key is not consumed, yet the wait below still expects the renderer to receive
        // KEYCODE_BACK.
        assertFalse(plugin.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        WallpaperHost.waitFor(() -> WallpaperHost.renderer().getActions().stream().anyMatch(a -> a instanceof IActionMap
                && ((IActionMap) a).getInt("key_code", 0) == KeyEvent.KEYCODE_BACK));
        plugin.onHide();
        assertFalse(lock.isShowing());
        plugin.onPlay();
        assertTrue(lock.isShowing());
        plugin.onPause();
        assertFalse(lock.isShowing());

        plugin.setUnlockSoundOn(true);
        plugin.setUnlockVibrateOn(false);
        IUnlockHandlerFor3Part handler = ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part();
        assertTrue(handler.isSoundOn());
        assertFalse(handler.isVibrateOn());

        Bitmap background = plugin.getBackground();
        // Width 4 is the width of the PNG in the test zip.
        assertEquals(4, background.getWidth());
        lock.notifyUnlock();
        // The unlock is posted to the main looper; idling it runs the host runnable.
        shadowMainLooper().idle();
        assertTrue(unlocked[0]);
        plugin.onDestroy();
        assertFalse(lock.isShowing());

        String second = LockScreenVendorTest.zip(Files.createTempDirectory("meizu").toFile());
        // A fresh plug-in instance in the same process, inited with the plain host application
        // this time.
        SelrorixLockScreenForMeizu again = new SelrorixLockScreenForMeizu();
        again.init(systemUi);
        attach(again.loadLockView("8", second, true, true));
        again.onShow(true);
        // Waits until the renderer receives the second zip as its res_path, which shows the fresh
        // plug-in drives the renderer.
        WallpaperHost.waitFor(() -> rendererGot("res_path", second));
        assertSame("built once", application, ModuleSwitch.getModuleManager());
    }
}
