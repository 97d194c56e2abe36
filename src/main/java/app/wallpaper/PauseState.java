/*
 * While paused, waits for the engine to become visible and then requests INIT if the shown
 * wallpaper needs reloading, or SHOWING otherwise.
 */
package app.wallpaper;

import android.os.Bundle;

class PauseState extends AbstractEngineHandler
{
  private Logger logger = LoggerFactory.getLogger(PauseState.class);
  
  PauseState(LiveWallpaperEngine currentEngine, WallpaperStateMachine hsm) {
    super(currentEngine, hsm);
  }
  

  private void waitForWallpaperId()
  {
    // Waits at most 500 ms in 100 ms steps, and only with the preview feature on, for the display
    // provider to report a shown paper id.
    int count = 500;
    while ((FeatureSwitch.wallpaper_preview.isEnabled()) && (StringUtils.isEmpty(ModuleSwitch.getDisplayProvider().getCurrentShownPaperId())) && (count > 0)) {
      this.logger.info("mCurrentShownPaperId is empty,sleep 100ms");
      count -= 100;
      try { Thread.sleep(100L);
      } catch (InterruptedException e) {
        this.logger.error(LogTag.zhangbo, "", e);
      }
    }
  }
  
  private boolean isWallpaperSwitched() {
    String currentWallpaperId = ModuleSwitch.getDisplayProvider().getCurrentShownPaperId();
    String oldWallpaperId = WallpaperState.getCurrentId();
    // True only with the preview feature on and outside preview, when no current id is stored or
    // it differs from the shown one.
    return (FeatureSwitch.wallpaper_preview.isEnabled()) && (!getEngine().isPreview()) && ((oldWallpaperId == null) || (!oldWallpaperId.equals(currentWallpaperId)));
  }
  
  private boolean isPreviewIdChanged() {
    // In preview, a preview id that differs from the shown id means another paper is being
    // previewed.
    return (FeatureSwitch.wallpaper_preview.isEnabled()) && (getEngine().isPreview()) && (!ModuleSwitch.getWallpaperProvider().getWallpaperPreviewId().equals(ModuleSwitch.getDisplayProvider().getCurrentShownPaperId()));
  }
  

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    if (visible) {
      this.logger.debug("FenrovelEngine.this:" + getEngine().hashCode());
      this.logger.debug("onVisibilityChanged mCurrentShownPaperId={}，{}", ModuleSwitch.getDisplayProvider().getCurrentShownPaperId());
      
      waitForWallpaperId();
      
      // Any of the three checks restarts loading through INIT; the changed flag is cleared first
      // so the next visibility change does not trigger it again.
      if ((ModuleSwitch.getWallpaperProvider().isLiveWallpaperChanged()) || (isWallpaperSwitched()) || (isPreviewIdChanged()))
      {
        this.logger.debug("mHasInited:false or mLiveWallPaperChanged  or (isPreview() != mPreWallpaperModeIsPreview,init it");
        
        ModuleSwitch.getWallpaperProvider().setLiveWallPaperChanged(false);
        
        this.logger.debug("initRunnable start by onVisibilityChanged");
        
        getState().requestState(EngineStatus.INIT); } else {
        getState().requestState(EngineStatus.SHOWING);
      }
    } else {
      // Becoming invisible while paused does nothing.
      this.logger.debug("visiable=false");
    }
  }
  
  @Override
  public Bundle handleCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
    return null;
  }
}
