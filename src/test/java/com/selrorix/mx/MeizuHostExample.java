package com.selrorix.mx;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.wallpaper.ModuleSwitch;

/**
 * S2: plays the Meizu system UI, which loads SelrorixLockScreenForMeizu into its own process, and
 * prints what the plug-in hands back. Run: mvn -q test -Dtest=MeizuHostExample
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MeizuHostExample {

    @Test
    public void playTheSystemUi() throws Exception {
        Application systemUi = RuntimeEnvironment.getApplication();
        shadowOf(systemUi.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new RunningAppProcessInfo("com.android.systemui", Process.myPid(),
                        new String[] {"com.android.systemui", systemUi.getPackageName()})));
        System.setProperty("robolectric.bindRealServices", "true");
        File zip = new File(systemUi.getCacheDir(), "lock-42.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bg.default"));
            ImageIO.write(new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB), "png", out);
        }

        SelrorixLockScreenForMeizu plugin = new SelrorixLockScreenForMeizu();
        plugin.init(systemUi);
        System.out.println("S2 init: application built = " + ModuleSwitch.getModuleManager().getClass().getName()
                + ", in a foreign process = " + ModuleSwitch.getProcessInfo().isLockProcess());
        final boolean[] unlocked = {false};
        plugin.setUnlockRunnable(() -> unlocked[0] = true);
        plugin.setUnlockSoundOn(true);
        plugin.setUnlockVibrateOn(true);
        View view = plugin.loadLockView("42", zip.getPath(), true, true);
        System.out.println("S2 loadLockView: " + view.getClass().getName() + ", parent = " + view.getParent());
        plugin.onShow(true);
        System.out.println("S2 onShow: showing = " + ModuleSwitch.getLockScreenModule().isShowing()
                + ", host sound = " + ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part().isSoundOn()
                + ", host vibrate = " + ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part().isVibrateOn());
        System.out.println("S2 key BACK consumed = "
                + plugin.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Bitmap background = plugin.getBackground();
        System.out.println("S2 getBackground: " + background.getWidth() + "x" + background.getHeight());
        for (int i = 0; i < 300 && !ModuleSwitch.getPluginHost().getIPCWrapper().isConnected(); i++) {
            shadowMainLooper().idle();
            Thread.sleep(10);
        }
        System.out.println("S2 wallpaper service connected = " + ModuleSwitch.getPluginHost().getIPCWrapper().isConnected());
        ModuleSwitch.getLockScreenModule().notifyUnlock();
        shadowMainLooper().idle();
        System.out.println("S2 the lock screen unlocked: host unlock runnable ran = " + unlocked[0]);
        plugin.onHide();
        System.out.println("S2 onHide: showing = " + ModuleSwitch.getLockScreenModule().isShowing());
        plugin.onDestroy();
        System.out.println("S2 onDestroy: done");
        System.clearProperty("robolectric.bindRealServices");
    }
}
