package app.wallpaper;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Contract for each state. changeState calls stop on the old state before start2 on the new one.
 */
public abstract interface EngineState
{
  public abstract void stop();
  
  public abstract void start2();
  
  public abstract void onVisibilityChanged(boolean paramBoolean);
  
  public abstract void renderEngineReady2();
  
  public abstract void onTouchEvent2(MotionEvent paramMotionEvent);
  
  public abstract Bundle handleCommand(String paramString, int paramInt1, int paramInt2, int paramInt3, Bundle paramBundle, boolean paramBoolean);
}
