package app.wallpaper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What a RenderThread drives: told when its EGL context is new, when the surface size changes,
 * and asked to draw each frame. All three calls come on the render thread.
 */
public interface RenderHost {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
