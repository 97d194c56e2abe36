package app.wallpaper;

import static org.junit.Assert.fail;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import org.apache.http.entity.sdk.IOperationCallback;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** A new lock-screen engine (the process keeps one) drawing on a 480x800 surface. */
final class EngineTestSupport {
    private EngineTestSupport() {
    }

    static LockScreenEngine freshEngine(final FeatureSwitch[] defaults, final FeatureSwitch[] switches) throws Exception {
        Field instance = LockScreenEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((LockScreenEngine) instance.get(null)).detachSurface();
            instance.set(null, null);
        }
        LockScreenEngine engine = (LockScreenEngine) LockScreenEngine.create(RuntimeEnvironment.getApplication(), new EngineConfig() {
            public FeatureSwitch[] getSwitches() {
                return switches;
            }

            public FeatureSwitch[] getDefaultSwitches() {
                return defaults;
            }

            public String getVersion() {
                return "test";
            }

            public IOperationCallback getCallback() {
                return null;
            }
        });
        RenderEngine render = (RenderEngine) engine.getRenderEngine();
        SurfaceHolder holder = ((SurfaceView) engine.createDefaultView()).getHolder();
        render.surfaceCreated(holder);
        render.surfaceChanged(holder, 0, 480, 800);
        return engine;
    }

    static SelrorixRenderRenderer renderer(LockScreenEngine engine) {
        return ((RenderEngine) engine.getRenderEngine()).renderer;
    }

    /** Everything forwarded before has reached the renderer once this marker has. */
    static void flush(LockScreenEngine engine) throws InterruptedException {
        final IActionMap marker = ActionParcelCreator.createActionMap2();
        marker.setEvent("empty");
        marker.setAction("flush" + System.nanoTime());
        engine.forwardAction(marker);
        final SelrorixRenderRenderer renderer = renderer(engine);
        waitFor(() -> renderer.getActions().contains(marker));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    static IActionMap map(String action, String... keyValues) {
        IActionMap map = ActionParcelCreator.createActionMap2();
        map.setAction(action);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], ActionParcelCreator.createStringAction2(keyValues[i + 1]));
        }
        return map;
    }
}
