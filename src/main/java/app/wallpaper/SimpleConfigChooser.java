package app.wallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Returns the first config that meets the depth and stencil minimums and whose color sizes match
 * exactly.
 */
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
                12324, r, 12323, g, 12322, b, 12321, a, 12325, d, 12326,
                s, 12344
        });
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
            int d = getConfigAttrib(egl, display, config, 12325, 0);
            int s = getConfigAttrib(egl, display, config, 12326, 0);
            // Depth and stencil are minimums; a larger value passes.
            if (d < depthSize || s < stencilSize) {
                continue;
            }
            int r = getConfigAttrib(egl, display, config, 12324, 0);
            int g = getConfigAttrib(egl, display, config, 12323, 0);
            int b = getConfigAttrib(egl, display, config, 12322, 0);
            int a = getConfigAttrib(egl, display, config, 12321, 0);
            // Colors must match exactly, so a config with more bits is rejected.
            if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
                return config;
            }
        }
        // Null makes BaseConfigChooser throw "No config chosen".
        return null;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                EGLConfig config, int attribute, int defaultValue) {
        // An unreadable attribute counts as defaultValue, which is 0 here and fails any positive
        // minimum.
        if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
            return valueBuffer[0];
        } else {
            return defaultValue;
        }
    }
}
