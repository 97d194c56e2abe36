/*
 * Carries a target status so that requestState can run changeState through TaskExecutor when
 * called off the main thread.
 */
package app.wallpaper;

class StateSwitchRunnable implements Runnable {
  final WallpaperStateMachine owner;
  final EngineStatus target;
  
  StateSwitchRunnable(WallpaperStateMachine owner, EngineStatus target) {
    this.owner = owner;
    this.target = target;
  }
  
  @Override
  public void run()
  {
    this.owner.changeState(this.target);
  }
}
