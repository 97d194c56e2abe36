package app.wallpaper;

import com.selrorix.render.lib.EglDevice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Hands a RenderThread the EGL it draws through: the device's own when it opens a display,
 * otherwise the stand-in EGL device (a host without a GPU, such as the JVM under Robolectric).
 */
class EglHelperFactory {

    EGL10 createEgl() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display != null && display != EGL10.EGL_NO_DISPLAY) {
                return egl;
            }
        } catch (Throwable e) {
            GLSurfaceWrapper.logger.debug("device EGL unavailable: {}", e.toString());
        }
        GLSurfaceWrapper.logger.info("no EGL display, using the EGL stand-in");
        return new EglDevice();
    }
}
