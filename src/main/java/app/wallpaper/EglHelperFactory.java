package app.wallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * Hands a RenderThread the EGL it draws through: the device's.
 */
class EglHelperFactory {

    EGL10 createEgl() {
        return (EGL10) EGLContext.getEGL();
    }
}
