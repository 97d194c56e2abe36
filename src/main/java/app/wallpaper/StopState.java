/*
 * Stopped state: visibility and touch events go to the base handler, and every command returns
 * null.
 */
package app.wallpaper;

import android.os.Bundle;
import android.view.MotionEvent;

class StopState extends AbstractEngineHandler
{
  StopState(LiveWallpaperEngine currentEngine, WallpaperStateMachine hsm) {
    super(currentEngine, hsm);
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    super.onVisibilityChanged(visible);
  }
  
  @Override
  public void onTouchEvent(MotionEvent event)
  {
    super.onTouchEvent(event);
  }
  
  @Override
  public Bundle handleCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
    return null;
  }
}
