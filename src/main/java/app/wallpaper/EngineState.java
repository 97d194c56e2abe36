package app.wallpaper;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Contract for each state. changeState calls stop on the old state before start on the new one.
 */
public abstract interface EngineState
{
  public abstract void stop();
  
  public abstract void start();
  
  public abstract void onVisibilityChanged(boolean visible);
  
  public abstract void renderEngineReady();
  
  public abstract void onTouchEvent(MotionEvent event);
  
  public abstract Bundle handleCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested);
}
