package app.wallpaper;

import static org.junit.Assert.fail;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fenrovel.livewallpaper.FenrovelLiveWallpaper;
import com.selrorix.plugin.module.abs.AbstractModuleApplication;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's wallpaper manager for FenrovelLiveWallpaper under Robolectric: starts the
 * service from the manifest, attaches an engine through its IWallpaperService binder as the
 * system does, and drives that engine through its IWallpaperEngine binder (visibility, touches,
 * commands).
 */
public final class WallpaperHost {
    public FenrovelLiveWallpaper service;
    public IWallpaperEngine system;

    /** Starts the service (with the start intent, if any) and attaches one engine to it. */
    public static WallpaperHost start(Intent startIntent) throws Exception {
        freshProcess();
        screenOn();
        WallpaperHost host = new WallpaperHost();
        host.service = Robolectric.buildService(FenrovelLiveWallpaper.class,
                startIntent == null ? new Intent() : startIntent).create()
                .startCommand(0, 1).get();
        IWallpaperService binder = IWallpaperService.Stub.asInterface(
                host.service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        binder.attach(new IWallpaperConnection.Stub() {
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            public void engineShown(IWallpaperEngine engine) {
            }

            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        host.system = attached[0];
        return host;
    }

    public LiveWallpaperEngine engine() {
        return (LiveWallpaperEngine) ModuleSwitch.getWallpaperProvider().getWallpaperEngine();
    }

    public String state() {
        return engine().wallpaperState.getCurrentState().getClass().getSimpleName();
    }

    public void setVisible(boolean visible) throws Exception {
        system.setVisibility(visible);
        idle();
    }

    public void touch(int action, float x, float y) throws Exception {
        system.dispatchPointer(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    public void tap(int x, int y) throws Exception {
        system.dispatchWallpaperCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null);
        idle();
    }

    /** Runs the main looper until the engine is in that state (the init pass runs on its thread). */
    public void waitForState(final String state) throws InterruptedException {
        waitFor(() -> state.equals(state()));
    }

    public static SelrorixRenderRenderer renderer() {
        return ((RenderEngine) EngineHolder.getEngine().getRenderEngine()).renderer;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * A JVM runs many Robolectric applications one after another, but ModuleSwitch and the
     * lock-screen engine live for the process: what an earlier application built is let go, and
     * this application's modules are built again.
     */
    static void freshProcess() throws Exception {
        Field instance = LockScreenEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((LockScreenEngine) instance.get(null)).detachSurface();
            instance.set(null, null);
        }
        Field modules = ModuleSwitch.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(null)).clear();
        ((AbstractModuleApplication) RuntimeEnvironment.getApplication()).startModule();
    }

    /** Robolectric's display reports no committed power state; the engine needs it on to be visible. */
    static void screenOn() throws Exception {
        Object global = Shadow.extract(DisplayManagerGlobal.getInstance());
        Field dm = global.getClass().getDeclaredField("mDm");
        dm.setAccessible(true);
        Object delegate = dm.get(global);
        Field infos = delegate.getClass().getDeclaredField("displayInfos");
        infos.setAccessible(true);
        ((DisplayInfo) ((Map<?, ?>) infos.get(delegate)).get(Display.DEFAULT_DISPLAY)).committedState = Display.STATE_ON;
    }
}
