/*
 * Active while the wallpaper is shown: it forwards touches and commands to a TouchGestureHandler
 * and requests PAUSE when hidden.
 */
package app.wallpaper;

import android.os.Bundle;
import android.view.MotionEvent;

class ShowState extends AbstractEngineHandler
{
  private TouchGestureHandler touchHandler;
  private Logger logger = LoggerFactory.getLogger(ShowState.class);
  
  ShowState(LiveWallpaperEngine currentEngine, WallpaperStateMachine hsm) {
    super(currentEngine, hsm);
    this.touchHandler = new TouchGestureHandler(currentEngine);
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    if (!visible) {
      getState().requestState(EngineStatus.PAUSE);
    } else {
      this.logger.debug("onVisibilityChanged = true.");
    }
  }
  
  @Override
  public void onTouchEvent(MotionEvent event)
  {
    // The base handler sees each event before the gesture handler does.
    super.onTouchEvent(event);
    this.touchHandler.handleTouchEvent(event);
  }
  
  @Override
  public Bundle handleCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
    // Unlike the other states, this returns the gesture handler's result instead of null.
    return this.touchHandler.dispatchCommand(action, x, y, z, extras, resultRequested);
  }
}
