package app.wallpaper;

/**
 * Carries one requested status to the UI thread for changeState.
 */
class StateSwitchRunnable implements Runnable {
  final WallpaperStateMachine owner;
  final EngineStatus target;
  
  StateSwitchRunnable(WallpaperStateMachine why, EngineStatus where) {
    this.owner = why;
    this.target = where;
  }
  
  @Override
  public void run()
  {
    this.owner.changeState(this.target);
  }
}
