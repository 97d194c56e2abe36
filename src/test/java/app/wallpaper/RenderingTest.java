/*
 * Checks the rendering path against the library renderer, whose getReceived log and frame counter
 * record what reached it. The engine test drives the surface callbacks in order, loads a resource,
 * and checks that pause stops frames and resume restarts them. The touch test feeds the handler
 * synthetic multi-pointer events and checks that a long press runs on the handler's render thread.
 * The last test runs the EGL config choosers against the device's configs.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrorix.render.lib.SelrorixRenderRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    /**
     * Builds a MotionEvent with one pointer per id; xy holds x,y pairs in id order, so ids {5, 9}
     * with 10,20,30,40 put pointer 5 at (10,20) and 9 at (30,40).
     */
    private static MotionEvent touch(int action, int[] ids, float... xy) {
        PointerProperties[] props = new PointerProperties[ids.length];
        PointerCoords[] coords = new PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new PointerProperties();
            props[i].id = ids[i];
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, meta, button and edge state are none, precision is 1 on both
        // axes, and device and source are 0.
        return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void theRenderThreadDrivesTheRendererAndAFrameAfterALoadReportsItShown() throws Exception {
        RenderEngine engine = (RenderEngine) ModuleSwitch.getEngineLoader().getEngine();
        // The renderer is read through reflection so its log and frame count can be checked.
        SelrorixRenderRenderer renderer = ReflectionHelpers.getField(engine, "renderer");
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        // surfaceCreated before surfaceChanged, the order a real holder uses; the renderer must
        // then have logged "surfaceSize 720x1280" and "surfaceInit".
        engine.surfaceCreated(holder);
        engine.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        List<String> got = renderer.getReceived();
        assertTrue(got.toString(), got.contains("surfaceSize 720x1280") && got.contains("surfaceInit"));

        CountDownLatch shown = new CountDownLatch(1);
        // The latch counts down in the load's completion callback, so the wait fails if the show
        // notification never reaches the engine within 5 seconds.
        ModuleSwitch.getEngineLoader().loadResource("/data/wallpaper/12", ResType.xml, shown::countDown);
        assertTrue("lua_notify_show/onShow reached the engine", shown.await(5, TimeUnit.SECONDS));

        engine.onPause(holder);
        // The first 100 ms lets any frame already under way finish; the count must then stay the
        // same over the next 100 ms.
        Thread.sleep(100);
        int frames = renderer.getFrameCount();
        Thread.sleep(100);
        assertEquals(frames, renderer.getFrameCount());
        // Snapshot of the log before resume, so only entries added afterwards are checked.
        got = renderer.getReceived();
        engine.onResume(holder);
        // Polls up to 50 times at 100 ms, about 5 seconds, for a new frame.
        for (int i = 0; i < 50 && renderer.getFrameCount() == frames; i++) {
            Thread.sleep(100);
        }
        assertTrue(renderer.getFrameCount() > frames);
        // On resume the renderer gets its resume and no pause.
        List<String> resumed = renderer.getReceived();
        // Drops the entries logged before onResume.
        resumed = resumed.subList(got.size(), resumed.size());
        assertTrue(resumed.toString(), resumed.contains("resume") && !resumed.contains("pause"));
        engine.surfaceDestroyed(holder);
    }

    @Test
    public void touchesReachTheRendererByPointerIdAndGesturesRunOnTheRenderThread() throws Exception {
        RendererTouchHandler handler = new RendererTouchHandler();
        CountDownLatch gesture = new CountDownLatch(1);
        long[] gestureThread = {0};
        SelrorixRenderRenderer renderer = new SelrorixRenderRenderer() {
            @Override
            public void onLongPress(MotionEvent e) {
                gestureThread[0] = Thread.currentThread().getId();
                gesture.countDown();
            }
        };
        handler.setRenderer(renderer);
        // A handler takes one renderer; the second call must throw IllegalStateException.
        try {
            handler.setRenderer(new SelrorixRenderRenderer());
            fail("a second setRenderer is refused");
        } catch (IllegalStateException expected) {
            // the first renderer keeps the touches
        }
        int[] one = {5};
        int[] two = {5, 9};
        handler.dispatchTouch(touch(MotionEvent.ACTION_DOWN, one, 10, 20));
        // Bits 0x100 put pointer index 1 in the action, so only pointer 9 is reported as going
        // down.
        handler.dispatchTouch(touch(MotionEvent.ACTION_POINTER_DOWN | 0x100, two, 10, 20, 30, 40));
        handler.dispatchTouch(touch(MotionEvent.ACTION_MOVE, two, 11, 21, 31, 41));
        // With index 0 in the action, pointer 5, the first listed, goes up at its current
        // position.
        handler.dispatchTouch(touch(MotionEvent.ACTION_POINTER_UP, two, 11, 21, 31, 41));
        handler.dispatchTouch(touch(MotionEvent.ACTION_UP, new int[] {9}, 32, 42));
        handler.dispatchTouch(touch(MotionEvent.ACTION_CANCEL, new int[] {9}, 33, 43));
        // Downs and ups name only the changing pointer; move and cancel list every pointer still
        // present as id:x,y.
        assertEquals(Arrays.asList("touchDown 5 10.0,20.0", "touchDown 9 30.0,40.0",
                "touchMove 5:11.0,21.0 9:31.0,41.0", "touchUp 5 11.0,21.0", "touchUp 9 32.0,42.0",
                "touchCancel 9:33.0,43.0"), renderer.getReceived());

        // The long press is forwarded to the render thread, so the test waits on the latch before
        // comparing the thread ids.
        handler.onLongPress(touch(MotionEvent.ACTION_DOWN, one, 1, 2));
        assertTrue(gesture.await(5, TimeUnit.SECONDS));
        assertEquals(handler.getRenderThreadId(), gestureThread[0]);
    }

    /**
     * Returns a config's red, green, blue, alpha, depth, stencil and sample-buffer values as a
     * comma list, e.g. 8,8,8,8,24,8,1.
     */
    private static String sizes(EGL10 egl, EGLDisplay display, EGLConfig config) {
        StringBuilder sb = new StringBuilder();
        int[] value = new int[1];
        for (int attribute : new int[] {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_SAMPLE_BUFFERS}) {
            egl.eglGetConfigAttrib(display, config, attribute, value);
            // A comma goes before every value but the first.
            sb.append(sb.length() == 0 ? "" : ",").append(value[0]);
        }
        return sb.toString();
    }

    @Test
    public void configChoosersPickByTheirRules() {
        // The device's configs: RGB565, RGB888 and RGBA8888 with and without depth, one multisampled.
        EGL10 egl = new EglHelperFactory().createEgl();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Null is passed in place of a version array.
        egl.eglInitialize(display, null);
        // Closest color sizes among configs with depth; a sample buffer scores higher.
        assertEquals("8,8,8,8,24,8,1", sizes(egl, display, new ConfigChooser(8, 8, 8, 8, 24, 8).chooseConfig(egl, display)));
        GLSurfaceWrapper wrapper = new GLSurfaceWrapper();
        wrapper.setEGLContextClientVersion(2);
        // Exact colors, depth and stencil at least as asked.
        assertEquals("5,6,5,0,16,0,0", sizes(egl, display, new SimpleConfigChooser(wrapper, 5, 6, 5, 0, 16, 0).chooseConfig(egl, display)));
        // With true the default chooser gives RGB888 with 16-bit depth and no alpha or stencil.
        assertEquals("8,8,8,0,16,0,0", sizes(egl, display, new DefaultConfigChooser(wrapper, true).chooseConfig(egl, display)));
        try {
            // No listed config has a 16-bit stencil, so the chooser throws
            // IllegalArgumentException.
            new SimpleConfigChooser(wrapper, 8, 8, 8, 8, 0, 16).chooseConfig(egl, display);
            fail("no config has that stencil");
        } catch (IllegalArgumentException expected) {
            // "No configs match configSpec"
        }
    }
}
