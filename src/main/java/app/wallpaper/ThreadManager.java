package app.wallpaper;

/**
 * The one monitor every RenderThread and its callers wait on. A thread that ends, normally or by
 * an EGL failure, wakes everyone waiting for it.
 */
class ThreadManager {

    synchronized void threadExiting(RenderThread thread) {
        GLSurfaceWrapper.logger.info("render thread {} exiting", thread.getId());
        thread.exited = true;
        notifyAll();
    }
}
