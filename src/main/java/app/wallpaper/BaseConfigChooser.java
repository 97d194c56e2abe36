/*
 * Picks an EGL config in two passes: eglChooseConfig first reports how many configs match the
 * spec, then fills an array of them, and a subclass's selectConfig chooses one. The spec is
 * adjusted once at construction from the owner's eglContextClientVersion, so that version must be
 * set before the chooser is built.
 */
package app.wallpaper;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
    final GLSurfaceWrapper wrapper;
    private int[] configSpec;

    public BaseConfigChooser(GLSurfaceWrapper owner, int[] spec) {
        this.wrapper = owner;
        this.configSpec = filterConfigSpec(spec);
    }

    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay) {
        int count[] = new int[1];
        // Passing a null array only fills count with the number of matches.
        if (!egl10.eglChooseConfig(egldisplay, configSpec, null, 0, count)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int i = count[0];
        if (i <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig configs[] = new EGLConfig[i];
        if (!egl10.eglChooseConfig(egldisplay, configSpec, configs, i, count)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig eglconfig = selectConfig(egl10, egldisplay, configs);
        // A null from selectConfig becomes an exception, so chooseConfig never returns null.
        if (eglconfig == null) {
            throw new IllegalArgumentException("No config chosen");
        } else {
            return eglconfig;
        }
    }

    abstract EGLConfig selectConfig(EGL10 egl10, EGLDisplay egldisplay,
                                    EGLConfig configs[]);

    // For client version 2 the terminating entry is replaced by a renderable-type request
    private int[] filterConfigSpec(int spec[]) {
        if (wrapper.eglContextClientVersion != 2) {
            return spec;
        } else {
            int i = spec.length;
            int extended[] = new int[i + 2];
            // Copies all but the last entry, which is expected to be the EGL_NONE terminator; for
            // example, a 13-entry spec yields 15 entries ending with EGL_RENDERABLE_TYPE,
            // EGL_OPENGL_ES2_BIT, EGL_NONE.
            System.arraycopy(spec, 0, extended, 0, i - 1);
            extended[i - 1] = EGL10.EGL_RENDERABLE_TYPE;
            extended[i] = EGL14.EGL_OPENGL_ES2_BIT;
            extended[i + 1] = EGL10.EGL_NONE;
            return extended;
        }
    }
}
