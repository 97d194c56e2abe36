/*
 * Loads the wallpaper's resources on a dedicated HandlerThread each time the state starts, then
 * moves the engine to SHOWING or PAUSE on the main thread. start posts InitRunnable, which calls
 * initialize, waitForSurface and waitForSdcard; when it ends, it quits that thread's looper, and
 * scheduleInit posts RefreshRunnable to run changeToShowingState. renderEngineReady also calls
 * changeToShowingState directly. initialize holds initLock, waits briefly for a preview id and
 * loads either the preview paper or the current one.
 */
package app.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

class InitState extends AbstractEngineHandler 
{
  /**
   * Package-private so that InitRunnable can log through it.
   */
  Logger logger = LoggerFactory.getLogger(InitState.class);
  
  private final Handler mainHandler;
  
  /**
   * Static, so the last readiness result is shared by every InitState in the process; it is set
   * only when this engine is the provider's current engine.
   */
  private static boolean sWallpaperReady = false;
  
  InitState(LiveWallpaperEngine currentEngine, WallpaperStateMachine hsm)
  {
    super(currentEngine, hsm);
    this.mainHandler = new Handler(Looper.getMainLooper());
  }
  


  /**
   * Makes the first pass of the sdcard loop only set the flag, and later passes sleep.
   */
  private boolean sdcardLoading = false;
  private Object initLock = new Object();
  
  @Override
  public void onVisibilityChanged(boolean visible) {}
  
  @Override
  public void onTouchEvent(MotionEvent event)
  {
    this.logger.debug("onTouchEvent()");
  }
  
  @Override
  public Bundle handleCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
  {
    return null;
  }
  
  /**
   * Cleared on start and set by renderEngineReady; changeToShowingState only logs it.
   */
  private boolean engineReady = false;
  
  @Override
  public void start()
  {
    super.start();
    this.logger.debug("start()");
    this.engineReady = false;
    // A new HandlerThread is made on every start; InitRunnable quits its looper when done so the
    // thread ends.
    HandlerThread ht = new HandlerThread("InitWallpaperState");
    ht.start();
    Handler handler = new Handler(ht.getLooper());
    handler.post(new InitRunnable(this, handler));
  }
  

  final void initialize()
  {
    this.logger.debug("init");
    synchronized (this.initLock) {
      this.logger.debug("this hashcode:" + hashCode());
      waitForWallpaperPreview();
      // Resources load only if this engine is still the provider's current engine; an older engine
      // skips loading.
      if (ModuleSwitch.getWallpaperProvider().getWallpaperEngine() == getEngine()) {
        String previewId = ModuleSwitch.getWallpaperProvider().getWallpaperPreviewId();
        this.logger.debug("previewId = {}", previewId);
        if ((getEngine().isPreview()) && (FeatureSwitch.wallpaper_preview.isEnabled()) && (!TextUtils.isEmpty(previewId))) {
          ModuleSwitch.getWallpaperProvider().loadRes(previewId);
          this.logger.debug("initRunnable_preview_id={}", previewId);
          // The preview id is cleared after use, so the next pass loads the current paper unless a
          // new id has been set.
          ModuleSwitch.getWallpaperProvider().setWallpaperPreviewId("");
        } else {
          this.logger.debug("initRunnable_currentWallpaper={}", WallpaperState.getCurrentId());
          getEngine().loadCurrentResource();
        }
        sWallpaperReady = SystemState.isWallpaperReady(ModuleSwitch.getContext());
      }
    }
    this.logger.debug("init,over");
  }
  
  boolean initRunning = false;
  
  final void scheduleInit() { this.mainHandler.post(new RefreshRunnable(this)); }
  
  private void waitForWallpaperPreview()
  {
    // 3000 ms in 100 ms steps allows at most 30 sleeps; the wait ends early once a preview id
    // appears, the engine leaves preview, or the theme package is missing.
    int count = 3000;
    boolean isMarketPackageAndHasNotInstalledThemeCenter = isThemePackageMissing();
    this.logger.info("isMarketPackageAndHasNotInstalledThemeCenter = {}", Boolean.valueOf(isMarketPackageAndHasNotInstalledThemeCenter));
    while ((FeatureSwitch.wallpaper_preview.isEnabled()) && (TextUtils.isEmpty(ModuleSwitch.getWallpaperProvider().getWallpaperPreviewId())) && (getEngine().isPreview()) && (count > 0) && (!isMarketPackageAndHasNotInstalledThemeCenter)) {
      count -= 100;
      try {
        Thread.sleep(100L);
        this.logger.info("mBackground not Shown ,sleep 100ms");
      } catch (InterruptedException e) {
        this.logger.error(LogTag.zhangbo, "", e);
      }
    }
  }
  
  final boolean waitForSurface()
  {
    // Twenty tries of 100 ms wait up to two seconds; the result is whether the surface has
    // finished creating.
    int i = 20;
    while ((getEngine().getSurfaceHolder().isCreating()) && (i > 0)) {
      try {
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        this.logger.error(LogTag.zhangbo, "", e);
      }
      i--;
    }
    return !getEngine().getSurfaceHolder().isCreating();
  }
  
  final boolean waitForSdcard() {
    int i = 120000;
    // Waits up to two minutes for the sdcard; a removed card ends the wait after the first 20 seconds
    while ((!FeatureSwitch.wallpaper_preview.isEnabled()) && (i > 0) && (PetSysStatusStore.getInstance().isFirstInstalledInSdcard()) && ((!ModuleSwitch.getStatusProvider().isSDCardRemoved()) || (i >= 100000)) && 
    
      (!ModuleSwitch.getStatusProvider().isSDCardMounted()))
    {
      this.logger.debug("Installed in sdcard but sdcard not prepared");
      if (this.sdcardLoading) {
        this.logger.debug("sdcard already loading ,sleep");
        try {
          Thread.sleep(1000L);
          // i falls by 1000 only after a full sleep, so starting from 120000 it reaches 0 after
          // 120 sleeps.
          i -= 1000;
        } catch (InterruptedException e) {
          this.logger.error(LogTag.zhangbo, "", e);
        }
      } else {
        this.sdcardLoading = true;
      }
    }
    // i == 0 means the time ran out; any other exit comes from a loop condition turning false.
    if (i == 0) {
      this.logger.debug("timeout and sdcard is ready:" + ModuleSwitch.getStatusProvider().isSDCardMounted());
    } else {
      this.logger.debug("sdcard mount is ready:" + ModuleSwitch.getStatusProvider().isSDCardMounted());
    }
    this.sdcardLoading = false;
    return ModuleSwitch.getStatusProvider().isSDCardMounted();
  }
  
  @Override
  public void renderEngineReady() {
    this.logger.debug("renderEngineReady()");
    this.engineReady = true;
    changeToShowingState();
  }
  
  final void changeToShowingState()
  {
    this.logger.debug("changeToShowingState()={},{},{},{},{}", new Object[] { Boolean.valueOf(this.engineReady), Integer.valueOf(0), Boolean.valueOf(getEngine().isPreview()), getEngine(), ModuleSwitch.getWallpaperProvider().getWallpaperEngine() });
    
    // With the preview feature on, this engine's own visibility decides; otherwise the provider's
    // current engine decides.
    if (FeatureSwitch.wallpaper_preview.isEnabled()) {
      if (getEngine().isVisible()) {
        getState().requestState(EngineStatus.SHOWING);
      } else {
        getState().requestState(EngineStatus.PAUSE);
      }
    } else if (ModuleSwitch.getWallpaperProvider().getWallpaperEngine().asEngine().isVisible()) {
      getState().requestState(EngineStatus.SHOWING);
    } else {
      getState().requestState(EngineStatus.PAUSE);
    }
  }
  
  /**
   * True only when a theme package name is set and the package manager cannot find it; an empty
   * name counts as present.
   */
  private boolean isThemePackageMissing() {
    boolean themePackageMissing = false;
    String themePkg = ModuleSwitch.getStatusProvider().getThemePkg();
    if (!TextUtils.isEmpty(themePkg)) {
      try {
        ModuleSwitch.getContext().getPackageManager().getPackageInfo(themePkg, 0);
      } catch (Exception e) {
        themePackageMissing = true;
      }
    }
    return themePackageMissing;
  }
}
