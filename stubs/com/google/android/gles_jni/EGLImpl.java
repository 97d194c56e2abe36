// Plain stand-in for the phone's EGL driver: Android's com.google.android.gles_jni.EGLImpl, the
// EGL10 that EGLContext.getEGL() hands out, is a JNI binding to the GPU driver. The JVM has neither
// (javax.microedition.khronos is loaded outside Robolectric's sandbox, so it can't be shadowed), so
// this class takes its place on the JVM; on a device the framework's own class is used. It holds a
// fixed set of configs and answers eglChooseConfig and eglGetConfigAttrib by the EGL rules; contexts
// and window surfaces are plain handles, the GL is a no-op (EGLContextImpl), and eglSwapBuffers paces
// frames at about 60 per second, as a display would.
package com.google.android.gles_jni;

import android.opengl.EGL14;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    /** One config: attribute/value pairs. */
    private static final class Config extends EGLConfig {
        final int[] attribs;

        Config(int... attribs) {
            this.attribs = attribs;
        }

        int get(int attribute, int missing) {
            for (int i = 0; i + 1 < attribs.length; i += 2) {
                if (attribs[i] == attribute) {
                    return attribs[i + 1];
                }
            }
            return missing;
        }
    }

    /** RGB565, RGB888, RGBA8888, each with and without depth, and one multisampled. */
    private static List<EGLConfig> defaultConfigs() {
        List<EGLConfig> list = new ArrayList<EGLConfig>();
        list.add(config(5, 6, 5, 0, 0, 0, 0));
        list.add(config(5, 6, 5, 0, 16, 0, 0));
        list.add(config(8, 8, 8, 0, 0, 0, 0));
        list.add(config(8, 8, 8, 0, 16, 0, 0));
        list.add(config(8, 8, 8, 8, 0, 0, 0));
        list.add(config(8, 8, 8, 8, 24, 8, 0));
        list.add(config(8, 8, 8, 8, 24, 8, 4));
        return list;
    }

    /** A window config renderable with ES 1 and ES 2. */
    private static EGLConfig config(int r, int g, int b, int a, int depth, int stencil, int samples) {
        return new Config(EGL_RED_SIZE, r, EGL_GREEN_SIZE, g, EGL_BLUE_SIZE, b, EGL_ALPHA_SIZE, a,
                EGL_BUFFER_SIZE, r + g + b + a, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil,
                EGL_SAMPLES, samples, EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                EGL_SURFACE_TYPE, EGL_WINDOW_BIT | EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES_BIT | EGL14.EGL_OPENGL_ES2_BIT);
    }

    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final List<EGLConfig> configs = defaultConfigs();
    // As in EGL, the error and the current context and surface belong to the calling thread.
    private final ThreadLocal<Integer> error = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return EGL_SUCCESS;
        }
    };
    private final ThreadLocal<EGLContext> current = new ThreadLocal<EGLContext>() {
        @Override
        protected EGLContext initialValue() {
            return EGL_NO_CONTEXT;
        }
    };
    private final ThreadLocal<EGLSurface> currentSurface = new ThreadLocal<EGLSurface>() {
        @Override
        protected EGLSurface initialValue() {
            return EGL_NO_SURFACE;
        }
    };
    // eglInitialize and eglTerminate pair up, as on Android.
    private int initCount;
    private long handles = 1;

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    private boolean ok() {
        error.set(EGL_SUCCESS);
        return true;
    }

    private boolean matches(Config config, int[] spec) {
        if (spec == null) {
            return true;
        }
        for (int i = 0; i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
            int attribute = spec[i];
            int wanted = spec[i + 1];
            switch (attribute) {
                case EGL_SURFACE_TYPE:
                case EGL14.EGL_RENDERABLE_TYPE: // every bit asked for must be there
                    if ((config.get(attribute, 0) & wanted) != wanted) {
                        return false;
                    }
                    break;
                case EGL_RED_SIZE:
                case EGL_GREEN_SIZE:
                case EGL_BLUE_SIZE:
                case EGL_ALPHA_SIZE:
                case EGL_BUFFER_SIZE:
                case EGL_DEPTH_SIZE:
                case EGL_STENCIL_SIZE:
                case EGL_SAMPLES:
                case EGL_SAMPLE_BUFFERS:
                    // Sizes are minimums.
                    if (config.get(attribute, 0) < wanted) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Matches come back in list order and the display need not be initialized. Real EGL sorts
     * matches by the spec's ranking rules and fails on an uninitialized display. Attributes that
     * matches does not handle are ignored here, where EGL would check or reject them.
     */
    public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
        if (display != this.display) {
            return fail(EGL_BAD_DISPLAY);
        }
        int n = 0;
        for (EGLConfig c : this.configs) {
            if (!matches((Config) c, attrib_list)) {
                continue;
            }
            if (configs != null) {
                if (n >= config_size) {
                    break;
                }
                configs[n] = c;
            }
            n++;
        }
        if (num_config != null) {
            num_config[0] = n;
        }
        return ok();
    }

    /**
     * The display argument is not checked here, unlike EGL, which reports EGL_BAD_DISPLAY for an
     * unknown display.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (!(config instanceof Config)) {
            return fail(EGL_BAD_CONFIG);
        }
        int v = ((Config) config).get(attribute, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        return ok();
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        return eglChooseConfig(display, null, configs, config_size, num_config);
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    /**
     * share_context and attrib_list are ignored, so a requested client version has no effect here,
     * whereas EGL uses both.
     */
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
        if (initCount == 0 || display != this.display) {
            fail(EGL_NOT_INITIALIZED);
            return EGL_NO_CONTEXT;
        }
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        ok();
        return new EGLContextImpl(++handles);
    }

    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
        ok();
        return new EGLSurfaceImpl(++handles);
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
        fail(EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
        if (native_window == null) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        ok();
        return new EGLSurfaceImpl(++handles);
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        if (!(context instanceof EGLContextImpl) || context.equals(EGL_NO_CONTEXT)) {
            return fail(EGL_BAD_CONTEXT);
        }
        if (current.get() == context) {
            current.set(EGL_NO_CONTEXT);
        }
        return ok();
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        if (!(surface instanceof EGLSurfaceImpl) || surface.equals(EGL_NO_SURFACE)) {
            return fail(EGL_BAD_SURFACE);
        }
        if (currentSurface.get() == surface) {
            currentSurface.set(EGL_NO_SURFACE);
        }
        return ok();
    }

    public EGLContext eglGetCurrentContext() {
        return current.get();
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return current.get() == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return currentSurface.get();
    }

    public EGLDisplay eglGetDisplay(Object native_display) {
        return display;
    }

    public int eglGetError() {
        int e = error.get();
        error.set(EGL_SUCCESS);
        return e;
    }

    public synchronized boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (display != this.display) {
            return fail(EGL_BAD_DISPLAY);
        }
        initCount++;
        if (major_minor != null && major_minor.length >= 2) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return ok();
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (!(context instanceof EGLContextImpl)) {
            return fail(EGL_BAD_CONTEXT);
        }
        current.set(context);
        currentSurface.set(draw);
        return ok();
    }

    /**
     * Always fails, unlike EGL, which answers attributes such as EGL_CONFIG_ID.
     */
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return fail(EGL_BAD_ATTRIBUTE);
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4 stand-in" : name == EGL_VENDOR ? "stand-in" : "";
    }

    /**
     * Always fails, unlike EGL, which reports a surface's EGL_WIDTH and EGL_HEIGHT.
     */
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return fail(EGL_BAD_ATTRIBUTE);
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        if (!(surface instanceof EGLSurfaceImpl) || surface.equals(EGL_NO_SURFACE) || surface != currentSurface.get()) {
            return fail(EGL_BAD_SURFACE);
        }
        try {
            // A fixed sleep rather than a wait on a display refresh as a real driver does, and
            // nothing is drawn or swapped.
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ok();
    }

    public synchronized boolean eglTerminate(EGLDisplay display) {
        if (initCount > 0) {
            initCount--;
        }
        return ok();
    }

    public boolean eglReleaseThread() {
        current.set(EGL_NO_CONTEXT);
        currentSurface.set(EGL_NO_SURFACE);
        return ok();
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
