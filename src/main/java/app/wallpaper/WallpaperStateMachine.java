/*
 * Owns one instance of each engine state and switches among them. requestState calls changeState
 * directly on the main thread and otherwise posts a StateSwitchRunnable to TaskExecutor.
 * changeState stops the current state, looks up the new one and starts it.
 */
package app.wallpaper;

import android.os.Looper;

public class WallpaperStateMachine
{
  private final EngineState initState;
  private final EngineState showingState;
  private final EngineState pauseState;
  private final EngineState stopState;
  private final EngineState defaultState;
  private EngineState currentState;
  
  public WallpaperStateMachine(LiveWallpaperEngine currentEngine)
  {
    this.initState = new InitState(currentEngine, this);
    this.showingState = new ShowState(currentEngine, this);
    this.pauseState = new PauseState(currentEngine, this);
    this.stopState = new StopState(currentEngine, this);
    this.defaultState = new DefaultState(currentEngine, this);
    
    // The starting state gets no start call.
    this.currentState = this.defaultState;
  }
  
  private EngineState stateFor(EngineStatus state) {
    EngineState result;
    switch (state) {
    case SHOWING: 
      result = this.showingState;
      break;
    case PAUSE: 
      result = this.pauseState;
      break;
    case STOP: 
      result = this.stopState;
      break;
    case INIT: 
      result = this.initState;
      break;
    default: 
      // NULL, and any value without its own case, maps to the default state.
      result = this.defaultState;
    }
    return result;
  }
  
  public EngineState getCurrentState()
  {
    return this.currentState != null ? this.currentState : this.defaultState;
  }
  
  final void changeState(EngineStatus state) {
    if (this.currentState != null) {
      // When the target equals the current status, the same object is stopped and then started
      // again.
      this.currentState.stop();
    }
    
    this.currentState = stateFor(state);
    this.currentState.start();
  }
  
  public void requestState(EngineStatus state)
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      changeState(state);
    } else {
      TaskExecutor.getInstance().post(new StateSwitchRunnable(this, state));
    }
  }
}
