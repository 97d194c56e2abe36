/*
 * Connects a SurfaceHolder's callbacks to a RenderThread that owns EGL setup and rendering.
 * Configuration setters must run before setRenderer, which fills in a default config chooser,
 * context factory and window surface factory, then creates the thread and starts it. The remaining
 * methods forward to that thread, so they need setRenderer first. eglContextClientVersion is read
 * by DefaultContextFactory and BaseConfigChooser when they build contexts and config specs.
 */
package app.wallpaper;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class GLSurfaceWrapper implements SurfaceHolder.Callback {
    /**
     * Static, so one ThreadManager is shared by every wrapper.
     */
    static final ThreadManager threadManager = new ThreadManager();
    static Logger logger = LoggerFactory.getLogger("GLSurfaceWrapper");
    int eglContextClientVersion;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private ContextFactory contextFactory;
    private EglHelperFactory eglHelperFactory;
    private RenderThread renderThread;
    private WindowSurfaceFactory windowSurfaceFactory;
    private boolean translucent = false;

    public void setRenderer(RenderHost renderer) {
        checkNotStarted();
        if (this.configChooser == null) {
            // Defaults are created only for components not set earlier, so a chooser passed to
            // setEGLConfigChooser is kept.
            this.configChooser = new DefaultConfigChooser(this, true);
        }
        if (this.contextFactory == null) {
            this.contextFactory = new DefaultContextFactory(this);
        }
        if (this.windowSurfaceFactory == null) {
            this.windowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
        // eglHelperFactory is passed as it stands, with no default.
        this.renderThread = new RenderThread(renderer, this.configChooser, this.contextFactory, this.windowSurfaceFactory, this.eglHelperFactory);
        this.renderThread.start();
    }

    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
        checkNotStarted();
        this.configChooser = chooser;
    }

    public void setEGLContextClientVersion(int version) {
        checkNotStarted();
        this.eglContextClientVersion = version;
    }

    public void requestRender() {
        this.renderThread.requestRender();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The translucent format is set only when a holder is given and setTranslucent(true) was
        // called before the surface was created.
        if (!(holder == null || !this.translucent)) {
            holder.setFormat(PixelFormat.TRANSLUCENT);
            logger.info("[PET SET] PixelFormat.TRANSLUCENT");
        }
        this.renderThread.surfaceCreated(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.renderThread.surfaceDestroyed();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.renderThread.onWindowResize(width, height);
    }

    public void setPaused(boolean pause) {
        this.renderThread.setPaused(pause);
    }

    public void setAutoRedraw(boolean autoRedraw) {
        this.renderThread.setAutoRedraw(autoRedraw);
    }

    public void queueEvent(Runnable r) {
        this.renderThread.queueEvent(r);
    }

    public void setListener(RenderEngineProvider provider) {
        this.renderThread.setListener(provider);
    }

    public long getRenderThreadId() {
        return this.renderThread.getId();
    }

    /**
     * Every setter guarded by this throws IllegalStateException once setRenderer has run.
     */
    private void checkNotStarted() {
        if (this.renderThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }
}
