package app.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * The engine's renderer side: one GLRenderer driven by its own render thread (RendererTouchHandler)
 * over the surface it is given. Work that needs the renderer's GL context (resources, actions,
 * textures, screenshots, clearing) waits in the queues GLRenderer drains before each frame, so it
 * runs on the render thread while a surface is there. Touches go to the renderer as they come and
 * through a gesture detector whose callbacks are queued.
 */
public class RenderEngine extends AbstractTouchListener {
    /** The command that leaves the surface empty, kept until a resource is loaded again. */
    static final String CLEAR_SURFACE = "clear_surface";

    final Logger logger = LoggerFactory.getLogger(RenderEngine.class);

    // Drained by GLRenderer on the render thread before each frame.
    final RunnableQueue textures = new RunnableQueue();
    final RunnableQueue actions = new RunnableQueue();
    // Set on the render thread; GLRenderer reports the shown resource after the next frame.
    volatile boolean pendingShow = false;
    volatile String resPath = null;
    // Applied by GLRenderer on every new surface and size.
    volatile Object pendingCommand = null;
    volatile boolean sizeApplied = false;

    final GLRenderer renderer = new GLRenderer(this);
    private final RendererTouchHandler surface = new RendererTouchHandler();
    private GestureDetector gestureDetector;
    private SurfaceHolder holder;

    public RenderEngine() {
        surface.setRenderer(renderer);
    }

    public void setContext(Context context) {
        // The detector may be built off the main thread; its timers run on the main looper.
        gestureDetector = new GestureDetector(context, surface, new Handler(Looper.getMainLooper()));
    }

    /** The provider is told when the UI thread stops waiting for the render thread. */
    public void setListener(RenderEngineProvider provider) {
        surface.setListener(provider);
    }

    /**
     * Binds the engine to a holder's surface: an earlier holder is let go (its surface destroyed
     * for the renderer) and, when the new one already has a valid surface, the renderer gets it
     * at once. Null only lets go.
     */
    public synchronized void setSurfaceHolder(SurfaceHolder newHolder) {
        if (newHolder == holder) {
            return;
        }
        SurfaceHolder old = holder;
        if (old != null) {
            old.removeCallback(this);
            surfaceDestroyed(old);
        }
        if (newHolder != null) {
            newHolder.addCallback(this);
            if (newHolder.getSurface() != null && newHolder.getSurface().isValid()) {
                surfaceCreated(newHolder);
                surfaceChanged(newHolder, 0, newHolder.getSurfaceFrame().width(), newHolder.getSurfaceFrame().height());
            }
        }
    }

    /**
     * Loads a resource: the renderer gets the actions (the create action names the resource by
     * res_path) with the folders to search, and the frame after that reports it shown.
     */
    public void loadActions(final IAction[] loadActions, final String[] searchPaths) {
        String path = null;
        for (IAction action : loadActions) {
            if (action instanceof IActionMap && ((IActionMap) action).getString("res_path", null) != null) {
                path = ((IActionMap) action).getString("res_path", null);
            }
        }
        final String loadedPath = path;
        logger.info("loadActions resPath={}", loadedPath);
        actions.enqueue(new Runnable() {
            @Override
            public void run() {
                pendingCommand = null;
                renderer.loadActions(loadActions, searchPaths);
                resPath = loadedPath;
                pendingShow = true;
            }
        });
        surface.requestRender();
    }

    /** Drops the loaded resource; nothing is reported shown for it any more. */
    public void clearResource() {
        logger.info("clearResource");
        actions.enqueue(new Runnable() {
            @Override
            public void run() {
                resPath = null;
                pendingShow = false;
                renderer.clearResource();
            }
        });
        surface.requestRender();
    }

    /**
     * Clears what the surface shows; the clear is applied again on each new surface until a
     * resource is loaded. The callback, if any, runs on the render thread once it is applied.
     */
    public void clearSurface(final Runnable onCleared) {
        logger.info("clearSurface");
        actions.enqueue(new Runnable() {
            @Override
            public void run() {
                pendingCommand = CLEAR_SURFACE;
                renderer.applyCommand(CLEAR_SURFACE);
                if (onCleared != null) {
                    onCleared.run();
                }
            }
        });
        surface.requestRender();
    }

    public void sendAction(final IActionMap map) {
        actions.enqueue(new Runnable() {
            @Override
            public void run() {
                renderer.sendAction(map);
            }
        });
        surface.requestRender();
    }

    /** Sound needs no surface, so it reaches the renderer even while none is there. */
    public void setSoundEnabled(final boolean enabled) {
        surface.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setSoundEnabled(enabled);
            }
        });
    }

    @Override
    public void takeScreenshot(final String path, final String format, final int width, final int height) {
        logger.info("takeScreenshot path={} format={} {}x{}", path, format, width, height);
        actions.enqueue(new Runnable() {
            @Override
            public void run() {
                // Nothing has been drawn to capture before the surface has its size.
                if (sizeApplied) {
                    renderer.takeScreenshot(path, format, width, height);
                } else {
                    logger.warn("takeScreenshot before the surface has a size");
                }
            }
        });
        surface.requestRender();
    }

    @Override
    public boolean loadTexture(final String path, final String textureName, final int width, final int height) {
        textures.enqueue(new Runnable() {
            @Override
            public void run() {
                renderer.loadTexture(path, textureName, width, height);
            }
        });
        surface.requestRender();
        return true;
    }

    @Override
    public void setViewport(float leftPercent, float rightPercent, float topPercent, float bottomPercent, int width, int height) {
        surface.setViewport(leftPercent, rightPercent, topPercent, bottomPercent, width, height);
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return surface.dispatchTouch(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        logger.info("surfaceCreated {}", surfaceHolder);
        synchronized (this) {
            holder = surfaceHolder;
        }
        surface.surfaceCreated(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        logger.info("surfaceChanged {}x{}", width, height);
        surface.surfaceChanged(surfaceHolder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        logger.info("surfaceDestroyed {}", surfaceHolder);
        sizeApplied = false;
        surface.surfaceDestroyed(surfaceHolder);
        synchronized (this) {
            if (holder == surfaceHolder) {
                holder = null;
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceCreated(surfaceHolder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceDestroyed(surfaceHolder);
    }

    /** Open touches are cancelled, then the renderer stops drawing. */
    @Override
    public void onPause(SurfaceHolder surfaceHolder) {
        cancelTouch();
        surface.setPaused(true);
    }

    /** The renderer is resumed and draws continuously again. */
    @Override
    public void onResume(SurfaceHolder surfaceHolder) {
        surface.setAutoRedraw(true);
    }
}
