/*
 * The state the machine starts in: it passes touch events to the base handler and answers every
 * command with null.
 */
package app.wallpaper;

import android.os.Bundle;
import android.view.MotionEvent;

class DefaultState extends AbstractEngineHandler
{
  DefaultState(LiveWallpaperEngine currentEngine, WallpaperStateMachine hsm) {
    super(currentEngine, hsm);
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
