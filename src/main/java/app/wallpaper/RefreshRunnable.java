package app.wallpaper;

/**
 * Posted by scheduleInit so that changeToShowingState runs on the main thread.
 */
class RefreshRunnable implements Runnable {
  final InitState owner;
  
  RefreshRunnable(InitState owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    this.owner.changeToShowingState();
  }
}
