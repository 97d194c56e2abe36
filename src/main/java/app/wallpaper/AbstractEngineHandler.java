/*
 * Base for the engine's states. It keeps the engine and state machine given at construction and
 * gives empty defaults for the lifecycle hooks, so a subclass overrides only the hooks its state
 * reacts to. Touch events are only logged here.
 */
package app.wallpaper;

import android.view.MotionEvent;

public abstract class AbstractEngineHandler implements EngineState
{
    private LiveWallpaperEngine engine;
    private WallpaperStateMachine state;

    private Logger logger = LoggerFactory.getLogger(AbstractEngineHandler.class);
    /**
     * Package-private, so only classes in this package can build a state.
     */
    AbstractEngineHandler(LiveWallpaperEngine engine,WallpaperStateMachine state)
    {
        this.engine = engine;
        this.state = state;
    }

    public WallpaperStateMachine getState()
    {
        return this.state;
    }

    public LiveWallpaperEngine getEngine()
    {
        return this.engine;
    }

    @Override
    public void start()
    {

    }

    @Override
    public void renderEngineReady() {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        logger.debug("onTouchEvent={}",event);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    public void stop() {

    }
}
