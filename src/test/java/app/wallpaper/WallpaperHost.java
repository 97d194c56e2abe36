package app.wallpaper;

import static org.junit.Assert.assertTrue;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Environment;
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
import com.selrorix.mx.SelrorixLockScreenForMeizu;
import com.selrorix.plugin.module.abs.AbstractModuleApplication;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system for FenrovelLiveWallpaper under Robolectric: starts the service from the
 * manifest, attaches an engine through its IWallpaperService binder and drives it through the
 * IWallpaperEngine binder it hands back (visibility, touches, commands), as the system does.
 */
public final class WallpaperHost {
    public FenrovelLiveWallpaper service;
    public IWallpaperEngine system;

    public static WallpaperHost start(Intent startIntent) throws Exception {
        WallpaperHost host = create(startIntent);
        host.attach();
        // The init pass ends on its own thread, so none is left to post into a later test's looper.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "InitWallpaperState".equals(t.getName())));
        return host;
    }

    /** Starts the service on a device whose screen is on and sdcard mounted. */
    public static WallpaperHost create(Intent startIntent) throws Exception {
        freshProcess();
        // Robolectric's display has no committed power state; the engine is visible only when on.
        Object dm = field(Shadow.extract(DisplayManagerGlobal.getInstance()), "mDm");
        ((DisplayInfo) ((Map<?, ?>) field(dm, "displayInfos")).get(Display.DEFAULT_DISPLAY)).committedState = Display.STATE_ON;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallpaperHost host = new WallpaperHost();
        host.service = Robolectric.buildService(FenrovelLiveWallpaper.class,
                startIntent == null ? new Intent() : startIntent).create().startCommand(0, 1).get();
        return host;
    }

    /** Has the service create an engine and its surface, as the system's attach does. */
    public void attach() throws Exception {
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(new IWallpaperConnection.Stub() {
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
        system = attached[0];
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

    public void waitForState(String state) throws InterruptedException {
        waitFor(() -> state.equals(state()));
    }

    public static SelrorixRenderRenderer renderer() {
        return ((RenderEngine) EngineHolder.getEngine().getRenderEngine()).renderer;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (work also runs on the init and render threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (idleAnd(done) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static boolean idleAnd(BooleanSupplier done) {
        idle();
        return !done.getAsBoolean();
    }

    /**
     * One JVM runs many Robolectric applications, but ModuleSwitch and the lock-screen engine live
     * for the process: what an earlier application built is let go and this one's modules built.
     */
    public static void freshProcess() throws Exception {
        emptyRegistries();
        ((AbstractModuleApplication) RuntimeEnvironment.getApplication()).startModule();
    }

    /**
     * A process where the app never started (the system UI that loads the Meizu plug-in): the
     * registries hold nothing and the plug-in has not built the application yet.
     */
    public static void foreignProcess() throws Exception {
        emptyRegistries();
        for (Field field : ModuleSwitch.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field firstRun = SelrorixLockScreenForMeizu.class.getDeclaredField("isFirstRun");
        firstRun.setAccessible(true);
        firstRun.set(null, true);
    }

    private static void emptyRegistries() throws Exception {
        Field instance = LockScreenEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((LockScreenEngine) instance.get(null)).detachSurface();
            instance.set(null, null);
        }
        // The earlier modules' sync receivers go with them: one module of a kind hears each sync.
        for (BroadcastReceiver sync : Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.selrorix.action.SYNC_MODULE"))) {
            RuntimeEnvironment.getApplication().unregisterReceiver(sync);
        }
        Field modules = ModuleSwitch.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<?, ?>) modules.get(null)).clear();
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
