/*
 * Keys that WallpaperStateMachine maps to its state objects; NULL falls to the default state.
 */
package app.wallpaper;

public enum EngineStatus
{
  INIT, 
  SHOWING, 
  PAUSE, 
  STOP, 
  NULL;
  

  private EngineStatus() {}
}
