package com.selrorix.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.selrorix.main.lockscreen.vendor.LockScreenVendorTest;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.wallpaper.LockScreenModule;
import app.wallpaper.ModuleSwitch;

/** J11: the Meizu system UI loads the plug-in in its own process. */
@RunWith(RobolectricTestRunner.class)
public class SelrorixLockScreenForMeizuTest {

    @Test
    public void theHostInitsOnceLoadsTheViewDrivesItAndUnlocks() throws Exception {
        Application systemUi = RuntimeEnvironment.getApplication();
        shadowOf(systemUi.getSystemService(ActivityManager.class)).setProcesses(java.util.Collections.singletonList(
                new RunningAppProcessInfo("com.android.systemui", Process.myPid(),
                        new String[] {"com.android.systemui", systemUi.getPackageName()})));
        String zip = LockScreenVendorTest.zip(Files.createTempDirectory("meizu").toFile());

        SelrorixLockScreenForMeizu plugin = new SelrorixLockScreenForMeizu();
        assertNull("no handler before init", plugin.getBackground());
        plugin.init(systemUi);
        Object application = ModuleSwitch.getModuleManager();
        assertNotSame(systemUi, application);

        final boolean[] unlocked = {false};
        plugin.setUnlockRunnable(() -> unlocked[0] = true);
        View view = plugin.loadLockView("7", zip, true, true);
        assertNotNull(view);
        LockScreenModule lock = ModuleSwitch.getLockScreenModule();
        plugin.onShow(true);
        assertTrue(lock.isShowing());
        plugin.onHide();
        assertFalse(lock.isShowing());
        plugin.onPlay();
        assertTrue(lock.isShowing());
        plugin.onPause();
        assertFalse(lock.isShowing());
        assertFalse(plugin.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        plugin.setUnlockSoundOn(true);
        plugin.setUnlockVibrateOn(false);
        IUnlockHandlerFor3Part handler = ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part();
        assertTrue(handler.isSoundOn());
        assertFalse(handler.isVibrateOn());

        Bitmap background = plugin.getBackground();
        assertEquals(4, background.getWidth());
        lock.notifyUnlock();
        shadowMainLooper().idle();
        assertTrue(unlocked[0]);
        plugin.onDestroy();
        assertFalse(lock.isShowing());

        SelrorixLockScreenForMeizu again = new SelrorixLockScreenForMeizu();
        again.init(systemUi);
        assertNotNull(again.loadLockView("7", zip, true, true));
        assertSame("built once", application, ModuleSwitch.getModuleManager());
    }
}
