// Plain stand-in for the phone's EGL driver (the EGL10 that EGLContext.getEGL() gives on a device
// with a GPU). Robolectric has no GPU, so the app's RenderThread gets this one through
// app.wallpaper.EglHelperFactory. It holds a fixed set of configs and answers eglChooseConfig and
// eglGetConfigAttrib by the EGL rules; contexts and window surfaces are plain objects, the GL is a
// no-op, and eglSwapBuffers paces frames at about 60 per second, as a display would.
package com.selrorix.render.lib;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EglDevice implements EGL10 {
    /** One config: attribute/value pairs. */
    public static final class Config extends EGLConfig {
        final int[] attribs;

        public Config(int... attribs) {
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

    private static final class Display extends EGLDisplay {
    }

    private static final class Surface extends EGLSurface {
        final Object window;

        Surface(Object window) {
            this.window = window;
        }
    }

    private static final class Context extends EGLContext {
        final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == float.class) {
                        return 0f;
                    }
                    return null;
                });

        @Override
        public GL getGL() {
            return gl;
        }
    }

    /** RGB565, RGB888, RGBA8888, each with and without depth, and one multisampled. */
    public static List<EGLConfig> defaultConfigs() {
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
    public static EGLConfig config(int r, int g, int b, int a, int depth, int stencil, int samples) {
        return new Config(EGL_RED_SIZE, r, EGL_GREEN_SIZE, g, EGL_BLUE_SIZE, b, EGL_ALPHA_SIZE, a,
                EGL_BUFFER_SIZE, r + g + b + a, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil,
                EGL_SAMPLES, samples, EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                EGL_SURFACE_TYPE, EGL_WINDOW_BIT | EGL_PBUFFER_BIT, 12352 /* EGL_RENDERABLE_TYPE */, 1 | 4);
    }

    private final Display display = new Display();
    private final List<EGLConfig> configs;
    private int error = EGL_SUCCESS;
    private boolean initialized;
    private EGLContext current = EGL_NO_CONTEXT;
    private EGLSurface currentSurface = EGL_NO_SURFACE;
    private int swaps;

    public EglDevice() {
        this(defaultConfigs());
    }

    public EglDevice(List<EGLConfig> configs) {
        this.configs = configs;
    }

    public synchronized int getSwapCount() {
        return swaps;
    }

    private boolean fail(int code) {
        error = code;
        return false;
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
                case 12352: // EGL_RENDERABLE_TYPE: every bit asked for must be there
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
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (!(config instanceof Config)) {
            return fail(EGL_BAD_CONFIG);
        }
        int v = ((Config) config).get(attribute, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        return eglChooseConfig(display, null, configs, config_size, num_config);
    }

    public synchronized boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
        if (!initialized || display != this.display) {
            fail(EGL_NOT_INITIALIZED);
            return EGL_NO_CONTEXT;
        }
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        error = EGL_SUCCESS;
        return new Context();
    }

    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
        error = EGL_SUCCESS;
        return new Surface(null);
    }

    public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
        fail(EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
        if (native_window == null) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        error = EGL_SUCCESS;
        return new Surface(native_window);
    }

    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        if (!(context instanceof Context)) {
            return fail(EGL_BAD_CONTEXT);
        }
        if (current == context) {
            current = EGL_NO_CONTEXT;
        }
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        if (!(surface instanceof Surface)) {
            return fail(EGL_BAD_SURFACE);
        }
        if (currentSurface == surface) {
            currentSurface = EGL_NO_SURFACE;
        }
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized EGLContext eglGetCurrentContext() {
        return current;
    }

    public synchronized EGLDisplay eglGetCurrentDisplay() {
        return current == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
    }

    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        return currentSurface;
    }

    public EGLDisplay eglGetDisplay(Object native_display) {
        return display;
    }

    public synchronized int eglGetError() {
        int e = error;
        error = EGL_SUCCESS;
        return e;
    }

    public synchronized boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (display != this.display) {
            return fail(EGL_BAD_DISPLAY);
        }
        initialized = true;
        if (major_minor != null && major_minor.length >= 2) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context != EGL_NO_CONTEXT && !(context instanceof Context)) {
            return fail(EGL_BAD_CONTEXT);
        }
        current = context;
        currentSurface = draw;
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return fail(EGL_BAD_ATTRIBUTE);
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4 stand-in" : name == EGL_VENDOR ? "stand-in" : "";
    }

    public synchronized boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return fail(EGL_BAD_ATTRIBUTE);
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        synchronized (this) {
            if (!(surface instanceof Surface) || surface != currentSurface) {
                return fail(EGL_BAD_SURFACE);
            }
            swaps++;
            error = EGL_SUCCESS;
        }
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public synchronized boolean eglTerminate(EGLDisplay display) {
        initialized = false;
        error = EGL_SUCCESS;
        return true;
    }

    public synchronized boolean eglReleaseThread() {
        current = EGL_NO_CONTEXT;
        currentSurface = EGL_NO_SURFACE;
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
