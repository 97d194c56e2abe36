/*
 * Creates the EGL context with the owner's client version and caches it, returning the same
 * context on later calls until destroyContext clears the cache.
 */
package app.wallpaper;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class DefaultContextFactory implements ContextFactory {
    final GLSurfaceWrapper wrapper;
    private int clientVersionKey;
    private EGLContext context;

    DefaultContextFactory(GLSurfaceWrapper owner) {
        super();
        wrapper = owner;
        clientVersionKey = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        context = null;
    }

    // The context is created once and reused until it is destroyed
    public EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig) {
        int attribList[] = new int[3];
        attribList[0] = clientVersionKey;
        // Read on every call, but it only matters when a new context is created.
        attribList[1] = wrapper.eglContextClientVersion;
        attribList[2] = EGL10.EGL_NONE;
        if (context == null) {
            // A client version of 0 passes no attribute list, leaving the version to EGL's
            // default; while a context is cached, the display and config arguments are ignored.
            context = egl10.eglCreateContext(egldisplay, eglconfig,
                    javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT,
                    wrapper.eglContextClientVersion == 0 ? null : attribList);
        }
        return context;
    }

    public void destroyContext(EGL10 egl10, EGLDisplay egldisplay, EGLContext eglcontext) {
        if (!egl10.eglDestroyContext(egldisplay, eglcontext)) {
            GLSurfaceWrapper.logger.debug(LogTag.beibei,
                    (new StringBuilder("display:")).append(egldisplay).append(" context: ").append(eglcontext).toString());
            EglErrors.report("eglDestroyContex", egl10.eglGetError());
        }
        // The cache is cleared even when eglDestroyContext fails, so the next createContext builds
        // a new context.
        context = null;
    }
}
