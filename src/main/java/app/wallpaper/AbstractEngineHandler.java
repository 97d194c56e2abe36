package app.wallpaper;

import android.view.MotionEvent;

/**
 * Base state whose callbacks are all no-ops except touch logging; subclasses override what each
 * state handles. It holds the engine and the state machine.
 */
public abstract class AbstractEngineHandler implements EngineState
{
    private LiveWallpaperEngine engine;
    private WallpaperStateMachine state;

    private Logger logger = LoggerFactory.getLogger(AbstractEngineHandler.class);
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
    public void start2()
    {

    }

    @Override
    public void renderEngineReady2() {

    }

    @Override
    public void onTouchEvent2(MotionEvent event) {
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
