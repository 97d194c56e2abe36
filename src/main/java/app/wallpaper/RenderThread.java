/*
 * Runs a render loop that, holding the shared ThreadManager monitor, first takes one queued event;
 * otherwise it brings its paused and waitingForSurface flags in line with what callers asked,
 * frees the EGL surface when it may not keep one, and sleeps until a frame may be drawn. Outside
 * the monitor it then builds any missing EGL surface, calls the RenderHost's created and changed
 * callbacks before drawing, and swaps buffers. Caller methods set the guarded flags, wake the loop
 * with notifyAll and, through waitFor, block for at most three seconds until the loop sets the
 * flag that answers them. The loop ends only by an exception, after which EGL is released and the
 * ThreadManager is told the thread is exiting.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The thread that owns EGL for one GLSurfaceWrapper. It sets up EGL through the factories, tells
 * the renderer about a new context and a new size, draws frames continuously or on request, and
 * runs queued events, all on itself. Callers on other threads change its state under the shared
 * ThreadManager monitor and, for surface, size and pause changes, wait until the thread has acted
 * on them; a wait that runs out is reported to the RenderEngineProvider.
 */
class RenderThread extends Thread {
    /**
     * Converted to nanoseconds by waitFor; once it runs out the caller returns and reportTimeout
     * tells the provider.
     */
    private static final long WAIT_TIMEOUT_MS = 3000;

    /**
     * The one monitor for the guarded fields and every caller's wait; the caller methods that
     * change what the loop acts on wake it with notifyAll.
     */
    private final ThreadManager manager = GLSurfaceWrapper.threadManager;
    private final RenderHost renderer;
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final ContextFactory contextFactory;
    private final WindowSurfaceFactory windowSurfaceFactory;
    private final EglHelperFactory eglHelperFactory;
    /**
     * Filled by queueEvent and emptied by the loop in order, one event per pass, ahead of any
     * frame.
     */
    private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    // Guarded by manager.
    boolean exited;
    /**
     * requestPaused is what callers ask for, while paused is changed only by the loop, so
     * setPaused knows the loop has seen its request once the two match.
     */
    private boolean requestPaused;
    private boolean paused;
    private boolean hasSurface;
    /**
     * Set when building the EGL window surface fails; readyToDraw stays false until surfaceCreated
     * clears it.
     */
    private boolean surfaceBad;
    /**
     * Set by the loop while the window has no surface and cleared once it has one; surfaceCreated
     * and surfaceDestroyed wait on it.
     */
    private boolean waitingForSurface;
    /**
     * Starts true, so the loop draws continuously once it has a surface and a size; when it is
     * false, each frame needs a requestRender.
     */
    private boolean autoRedraw = true;
    private boolean requestRender = true;
    private boolean sizeChanged = true;
    /**
     * Set by the loop on the pass after a frame at a new size was swapped; onWindowResize waits on
     * it.
     */
    private boolean renderComplete;
    /**
     * Stays zero until onWindowResize, and readyToDraw needs both to be positive, so nothing is
     * drawn before a size is known.
     */
    private int width;
    private int height;
    private SurfaceHolder holder;
    private RenderEngineProvider provider;

    // Used on the render thread only.
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;
    private GL10 gl;
    /**
     * haveSurface is set in the locked part of the loop before createSurface actually builds the
     * surface, and releaseSurface clears it.
     */
    private boolean haveContext;
    private boolean haveSurface;

    RenderThread(RenderHost renderer, GLSurfaceView.EGLConfigChooser configChooser, ContextFactory contextFactory,
                 WindowSurfaceFactory windowSurfaceFactory, EglHelperFactory eglHelperFactory) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        // The wrapper has no setter for it, so it is null there: the default picks the EGL.
        this.eglHelperFactory = eglHelperFactory != null ? eglHelperFactory : new EglHelperFactory();
    }

    @Override
    public void run() {
        setName("RenderThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
            GLSurfaceWrapper.logger.info("render thread interrupted");
        } catch (RuntimeException e) {
            GLSurfaceWrapper.logger.error(LogTag.beibei, "render thread failed", e);
        } finally {
            try {
                // The surface goes before the context, as in the loop, so it is made non-current
                // and destroyed while its context still exists.
                synchronized (manager) {
                    releaseSurface();
                    releaseContext();
                }
            } catch (RuntimeException e) {
                GLSurfaceWrapper.logger.error(LogTag.beibei, "EGL release failed", e);
            }
            manager.threadExiting(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        // Created here, so every EGL call is made on the render thread.
        egl = eglHelperFactory.createEgl();
        // Work decided under the monitor and carried out after it; each flag stays true until its
        // step succeeds, so a failed surface creation is attempted again on a later ready pass.
        boolean createContext = false;
        boolean createSurface = false;
        boolean changeSize = false;
        boolean sizeFrame = false;
        boolean notifyRendered = false;
        // Copies of width and height taken under the monitor, so onSurfaceChanged gets a matching
        // pair even if a caller resizes while the frame is drawn.
        int w = 0;
        int h = 0;
        while (true) {
            Runnable event = null;
            synchronized (manager) {
                while (true) {
                    // Events are taken before anything else, even while paused or with no surface,
                    // so a busy queue also delays the answers that callers of surfaceCreated,
                    // surfaceDestroyed and setPaused are waiting for.
                    if (!eventQueue.isEmpty()) {
                        event = eventQueue.remove(0);
                        break;
                    }
                    if (paused != requestPaused) {
                        paused = requestPaused;
                        manager.notifyAll();
                    }
                    // A paused thread and a window without a surface both give the EGL surface up.
                    if ((paused || !hasSurface) && haveSurface) {
                        releaseSurface();
                    }
                    // These flips answer surfaceDestroyed and surfaceCreated; the release above
                    // happens earlier in the same pass, so surfaceDestroyed returns only after the
                    // EGL surface is gone.
                    if (!hasSurface && !waitingForSurface) {
                        waitingForSurface = true;
                        manager.notifyAll();
                    }
                    if (hasSurface && waitingForSurface) {
                        waitingForSurface = false;
                        manager.notifyAll();
                    }
                    // Set after a frame at a new size was swapped and turned into renderComplete
                    // here, on the next locked pass, so that onWindowResize wakes up.
                    if (notifyRendered) {
                        renderComplete = true;
                        notifyRendered = false;
                        manager.notifyAll();
                    }
                    if (readyToDraw()) {
                        // The context is created once and kept across surfaces and pauses; only a
                        // lost context or the end of the thread releases it.
                        if (!haveContext) {
                            startEgl();
                            haveContext = true;
                            createContext = true;
                        }
                        // A new surface always counts as a size change, so the renderer gets
                        // onSurfaceChanged for every new surface.
                        if (!haveSurface) {
                            haveSurface = true;
                            createSurface = true;
                            sizeChanged = true;
                        }
                        // Example: onWindowResize(1080, 1920) leads to w = 1080 and h = 1920, then
                        // onSurfaceChanged with them, and after that frame renderComplete.
                        if (sizeChanged) {
                            changeSize = true;
                            sizeFrame = true;
                            w = width;
                            h = height;
                            sizeChanged = false;
                        }
                        // Cleared before the frame, so with autoRedraw off one requestRender gives
                        // one frame; a request made during that frame sets it again and gives
                        // another.
                        requestRender = false;
                        manager.notifyAll();
                        break;
                    }
                    // Releases the monitor until some caller's notifyAll, so callers can change
                    // the flags meanwhile.
                    manager.wait();
                }
            }

            // The event runs outside the monitor, then the loop starts over, so an event never
            // runs in the middle of a frame.
            if (event != null) {
                event.run();
                continue;
            }
            // The surface is built before the renderer callbacks, since gl is only set by
            // createSurface.
            if (createSurface) {
                if (!createSurface()) {
                    // With surfaceBad set the loop stops drawing until a new surfaceCreated;
                    // notifyAll lets a waiting onWindowResize return, as its condition covers
                    // surfaceBad.
                    synchronized (manager) {
                        haveSurface = false;
                        surfaceBad = true;
                        manager.notifyAll();
                    }
                    continue;
                }
                createSurface = false;
            }
            if (createContext) {
                renderer.onSurfaceCreated(gl, config);
                createContext = false;
            }
            if (changeSize) {
                renderer.onSurfaceChanged(gl, w, h);
                changeSize = false;
            }
            renderer.onDrawFrame(gl);
            if (!egl.eglSwapBuffers(display, surface)) {
                int error = egl.eglGetError();
                if (error == EGL11.EGL_CONTEXT_LOST) {
                    // Everything made in the lost context is gone: start over with a new one.
                    synchronized (manager) {
                        // Clearing haveSurface and haveContext makes the next ready pass create
                        // both again, so the renderer gets onSurfaceCreated and onSurfaceChanged
                        // anew.
                        releaseSurface();
                        releaseContext();
                    }
                } else {
                    // Any other swap error is only logged and the loop goes on drawing.
                    EglErrors.warn("eglSwapBuffers", error);
                }
            }
            // Reported only after the swap, so onWindowResize returns once the frame at the new
            // size has been swapped.
            if (sizeFrame) {
                notifyRendered = true;
                sizeFrame = false;
            }
        }
    }

    private boolean readyToDraw() {
        // Example: after surfaceCreated with width 0, nothing is drawn until onWindowResize gives
        // a positive size; while paused nothing is drawn even with requestRender set.
        return !paused && hasSurface && !surfaceBad && width > 0 && height > 0 && (requestRender || autoRedraw);
    }

    private void startEgl() {
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            EglErrors.report("eglGetDisplay", egl.eglGetError());
        }
        if (!egl.eglInitialize(display, new int[2])) {
            EglErrors.report("eglInitialize", egl.eglGetError());
        }
        config = configChooser.chooseConfig(egl, display);
        context = contextFactory.createContext(egl, display, config);
        // A failed result is stored as null, so releaseContext has nothing to destroy.
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            context = null;
            EglErrors.report("createContext", egl.eglGetError());
        }
        GLSurfaceWrapper.logger.info("EGL context created on {}", getName());
    }

    private boolean createSurface() {
        SurfaceHolder window;
        synchronized (manager) {
            // The holder is read under the monitor, and the EGL calls then run without it, so
            // callers are not blocked while the surface is built.
            window = holder;
        }
        surface = windowSurfaceFactory.createWindowSurface(egl, display, config, window);
        // A failed surface is stored as null, so releaseSurface has nothing to destroy.
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            surface = null;
            EglErrors.warn("createWindowSurface", egl.eglGetError());
            return false;
        }
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            EglErrors.warn("eglMakeCurrent", egl.eglGetError());
            return false;
        }
        // The GL object is fetched only after the context is current on the new surface.
        gl = (GL10) context.getGL();
        return true;
    }

    private void releaseSurface() {
        if (surface != null) {
            // Unbound before it is destroyed, so no surface is destroyed while it is still
            // current.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            windowSurfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
        haveSurface = false;
    }

    private void releaseContext() {
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
        haveContext = false;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        boolean done;
        synchronized (manager) {
            // Clearing surfaceBad lets a surface that failed before be tried again; the wait ends
            // even while paused, because the loop updates waitingForSurface before checking
            // readyToDraw.
            this.holder = holder;
            hasSurface = true;
            surfaceBad = false;
            manager.notifyAll();
            done = waitFor(new Condition() {
                @Override
                public boolean isMet() {
                    return !waitingForSurface;
                }
            });
        }
        reportTimeout(done, "surfaceCreated");
    }

    /**
     * Returns once the thread has let go of the EGL surface over the window.
     */
    public void surfaceDestroyed() {
        boolean done;
        synchronized (manager) {
            hasSurface = false;
            manager.notifyAll();
            done = waitFor(new Condition() {
                @Override
                public boolean isMet() {
                    return waitingForSurface;
                }
            });
        }
        reportTimeout(done, "surfaceDestroyed");
    }

    /**
     * Returns once a frame has been drawn at the new size (or the thread can't draw one).
     */
    public void onWindowResize(int w, int h) {
        boolean done;
        synchronized (manager) {
            width = w;
            height = h;
            sizeChanged = true;
            requestRender = true;
            renderComplete = false;
            manager.notifyAll();
            done = waitFor(new Condition() {
                @Override
                public boolean isMet() {
                    // Also returns on states where no frame can come: onWindowResize(0, 0) returns
                    // at once because height is 0, and a paused thread returns without drawing,
                    // applying the size on its next ready pass.
                    return renderComplete || paused || !hasSurface || surfaceBad || width <= 0 || height <= 0;
                }
            });
        }
        reportTimeout(done, "onWindowResize");
    }

    public void setPaused(final boolean pause) {
        boolean done;
        synchronized (manager) {
            // The loop holds the monitor for its whole pass, so when a pause is acknowledged the
            // EGL surface has already been released as well.
            requestPaused = pause;
            manager.notifyAll();
            done = waitFor(new Condition() {
                @Override
                public boolean isMet() {
                    return paused == pause;
                }
            });
        }
        reportTimeout(done, pause ? "onPause" : "onResume");
    }

    /** Auto redraw is the resume path (the renderer's resume is queued there), so it ends a pause. */
    public void setAutoRedraw(boolean autoRedraw) {
        synchronized (manager) {
            // Even a false value wakes the loop, but only true also waits for the pause to end.
            this.autoRedraw = autoRedraw;
            manager.notifyAll();
        }
        if (autoRedraw) {
            setPaused(false);
        }
    }

    public void requestRender() {
        synchronized (manager) {
            // Only raises a one-shot flag and does not wait for the frame.
            requestRender = true;
            manager.notifyAll();
        }
    }

    public void queueEvent(Runnable r) {
        synchronized (manager) {
            eventQueue.add(r);
            manager.notifyAll();
        }
    }

    /**
     * The provider is told when a caller stops waiting for this thread.
     */
    public void setListener(RenderEngineProvider provider) {
        synchronized (manager) {
            this.provider = provider;
        }
    }

    // What a caller waits for, checked holding manager.
    private interface Condition {
        boolean isMet();
    }

    // Called holding manager. Real time, since a caller must not hang on a stuck thread.
    private boolean waitFor(Condition done) {
        long deadline = System.nanoTime() + WAIT_TIMEOUT_MS * 1000000L;
        // Returns at once when the thread has exited or when called on the render thread itself,
        // which could never see its own loop answer.
        while (!exited && !done.isMet() && Thread.currentThread() != this) {
            // Example: with 3000 ms the deadline is 3,000,000,000 ns ahead; left is rounded down
            // to milliseconds, and at 0 the wait gives up and returns false.
            long left = (deadline - System.nanoTime()) / 1000000L;
            if (left <= 0) {
                return false;
            }
            try {
                // Any notifyAll may wake this early, so the loop checks the condition again.
                manager.wait(left);
            } catch (InterruptedException e) {
                // The interrupt status is restored, and true is returned so that no timeout is
                // reported for an interrupted caller.
                Thread.currentThread().interrupt();
                return true;
            }
        }
        return true;
    }

    private void reportTimeout(boolean done, String event) {
        if (done) {
            return;
        }
        GLSurfaceWrapper.logger.warn("render thread did not answer {} in {} ms", event, WAIT_TIMEOUT_MS);
        // The provider is read under the monitor but called outside it, so the listener runs
        // without holding manager.
        RenderEngineProvider listener;
        synchronized (manager) {
            listener = provider;
        }
        if (listener != null) {
            listener.onUiThreadWaitTimeout(event);
        }
    }
}
