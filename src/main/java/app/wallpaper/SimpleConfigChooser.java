/*
 * Chooses the first EGL config that exactly matches the requested color channel sizes and has at
 * least the requested depth and stencil sizes. The full spec, ending in EGL_NONE, goes to
 * BaseConfigChooser, which may extend it for client version 2 and calls selectConfig with the
 * configs EGL returned.
 */
package app.wallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class SimpleConfigChooser extends BaseConfigChooser {
    final GLSurfaceWrapper surfaceWrapper;
    private int alphaSize;
    private int blueSize;
    private int depthSize;
    private int greenSize;
    private int redSize;
    private int stencilSize;
    private int valueBuffer[];

    public SimpleConfigChooser(GLSurfaceWrapper owner, int r, int g, int b, int a, int d, int s) {
        super(owner, new int[]{
                EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
                EGL10.EGL_DEPTH_SIZE, d, EGL10.EGL_STENCIL_SIZE, s, EGL10.EGL_NONE
        });
        // Assigned after super returns; only selectConfig uses it, and that runs later from
        // chooseConfig.
        valueBuffer = new int[1];
        surfaceWrapper = owner;
        redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        depthSize = d;
        stencilSize = s;
    }

    public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                  EGLConfig configs[]) {
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil are minimums: for example, a depth request of 16 accepts 24 but
            // rejects 0.
            if (d < depthSize || s < stencilSize) {
                continue;
            }
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            // Color sizes must match exactly, so an 8-bit request rejects a 10-bit config;
            // returning null makes chooseConfig throw.
            if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
                return config;
            }
        }
        return null;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
            return valueBuffer[0];
        } else {
            return defaultValue;
        }
    }
}
