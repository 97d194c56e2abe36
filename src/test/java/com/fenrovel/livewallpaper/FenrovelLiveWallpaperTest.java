/*
 * Starts FenrovelLiveWallpaper under Robolectric with native graphics. The first test checks that
 * service start removes the plugin directory and takes the preview id from the start intent. It
 * then checks that the module's broadcast receivers set the current wallpaper, flag a reload only
 * for the current wallpaper's resource and log a launcher scene change. Last, it checks that
 * onCreateEngine returns the LiveWallpaperEngine the module holds. The second test disables the
 * wallpaper module and checks that the fallback WallpaperEngine draws the default asset into a
 * surface, which native graphics lets it compare pixel by pixel.
 */
package com.fenrovel.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;

import app.wallpaper.LiveWallpaperEngine;
import app.wallpaper.ModuleKind;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PathUtils;
import app.wallpaper.WallpaperHost;
import app.wallpaper.WallpaperState;
import common.WallpaperEngine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenrovelLiveWallpaperTest {

    @Test
    public void serviceCreatesTheModuleTakesThePreviewIdAndHandsOutALiveEngine() throws Exception {
        // A file is placed under plugin/ before the modules are rebuilt, so the test can see its
        // directory removed once the service starts.
        File plugin = new File(PathUtils.getBasePath() + "plugin/old.apk");
        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
        WallpaperHost.freshProcess();

        // startCommand(0, 1) passes flags 0 and start id 1, and the intent carries preview id "7".
        FenrovelLiveWallpaper service = Robolectric.buildService(FenrovelLiveWallpaper.class,
                new Intent().putExtra("preview_id", "7")).create().startCommand(0, 1).get();
        WallpaperProvider module = ModuleSwitch.getWallpaperModule();
        assertFalse(plugin.getParentFile().exists());
        assertEquals("7", module.getWallpaperPreviewId());
        // An empty preview id keeps the one before.
        service.onStartCommand(new Intent().putExtra("preview_id", ""), 0, 2);
        assertEquals("7", module.getWallpaperPreviewId());
        // The module's receiver takes the wallpaper the store set.
        service.sendBroadcast(new Intent("action.com.selrorix.wallpaper.SET_RESULT").putExtra("wallpaper_id", "9"));
        WallpaperHost.idle();
        assertEquals("9", WallpaperState.getCurrentId());
        assertTrue(module.isLiveWallpaperChanged());
        // An updated resource reloads the wallpaper only when it is the current one's.
        module.setLiveWallPaperChanged(false);
        service.sendBroadcast(new Intent("com.selrorix.resource.update").putExtra("wallpaper_id", "8"));
        WallpaperHost.idle();
        assertFalse(module.isLiveWallpaperChanged());
        service.sendBroadcast(new Intent("com.selrorix.resource.update").putExtra("wallpaper_id", "9"));
        WallpaperHost.idle();
        assertTrue(module.isLiveWallpaperChanged());
        // A launcher scene change reaches the Vivo handler too.
        service.sendBroadcast(new Intent("com.bbk.launcher.scene.exit"));
        WallpaperHost.idle();
        // One log entry under that handler's tag shows the scene broadcast reached it.
        assertEquals(1, ShadowLog.getLogsForTag("VivoSceneChangeReceiverHandler").size());

        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof LiveWallpaperEngine);
        // The engine handed out is the very instance the module holds, not a copy.
        assertTrue(module.getWallpaperEngine() == engine);
    }

    @Test
    public void withoutTheWallpaperModuleTheFallbackEngineDrawsTheDefaultImage() throws Exception {
        // The module is disabled before freshProcess, so the rebuilt modules leave it out and
        // onCreateEngine falls back to WallpaperEngine.
        ModuleSwitch.setEnabled(ModuleKind.wallpaper, false);
        WallpaperHost.freshProcess();
        FenrovelLiveWallpaper service = Robolectric.buildService(FenrovelLiveWallpaper.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof WallpaperEngine);

        Bitmap expected = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("default_wallpaper.jpg"));
        // A 64 by 64 bitmap stands in for the screen and receives whatever the engine draws.
        Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A surface whose canvas draws into the bitmap.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> "lockCanvas".equals(method.getName()) ? new Canvas(screen) : null);
        // A surface change makes the engine draw through the proxy's lockCanvas. Three points are
        // then compared with the decoded asset at the same coordinates.
        engine.onSurfaceChanged(holder, 0, 64, 64);
        for (int[] p : new int[][] {{5, 5}, {32, 32}, {60, 40}}) {
            assertEquals(expected.getPixel(p[0], p[1]), screen.getPixel(p[0], p[1]));
        }
    }
}
