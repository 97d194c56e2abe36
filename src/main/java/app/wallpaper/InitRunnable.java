package app.wallpaper;

import android.os.Handler;

/**
 * One init pass on the init HandlerThread. Every exit path quits that thread and schedules a state
 * check.
 */
class InitRunnable implements Runnable {
  final InitState owner;
  final Handler handler;
  
  InitRunnable(InitState owner, Handler handler)
  {
    this.owner = owner;
    this.handler = handler;
  }
  
  @Override
  public void run()
  {
    try
    {
      // initRunning is set while a pass runs, so an overlapping pass returns at once. Each way
      // out of a started pass clears it, so a later pass can load again.
      if (this.owner.initRunning) {
        this.owner.logger.info("init runnable is running,return");
        
        return;
      }
      
      this.owner.initRunning = true;
      
      this.owner.initialize();
      
      this.owner.logger.debug("initRunnable_start()");
      this.owner.getEngine().onFlashLoadCompleted(false);
      ModuleSwitch.getWallpaperProvider().setLiveWallPaperChanged(false);
      long start = System.currentTimeMillis();
      
      boolean surfaceReady = this.owner.waitForSurface();
      if (!surfaceReady) {
        this.owner.logger.error(LogTag.zhangbo, "surface not created,return");
        this.owner.initRunning = false;
        return;
      }
      


      // The result is not checked; the pass continues even if the card is still unmounted.
      this.owner.waitForSdcard();
      try
      {
        this.owner.logger.debug("initRunnable 4 db init=" + (System.currentTimeMillis() - start));
        if (!FeatureSwitch.wallpaper_preview.isEnabled()) {
          ModuleSwitch.getWallpaperProvider().handleFirstRun();
        } else {
          UserInfoStore.getInstance().saveSoftVersion();
        }
        this.owner.logger.debug("initRunnable 5 firtRunCopy=" + (System.currentTimeMillis() - start));
        this.owner.initRunning = false;
      } catch (Exception e2) {
        this.owner.logger.error(LogTag.zhangbo, "", e2);
        this.owner.initRunning = false;
      }
      
      this.owner.logger.debug("initRunnable 6 init()=" + (System.currentTimeMillis() - start));
    }
    catch (Throwable e) {
      this.owner.logger.error(LogTag.zhangbo, "", e);
      this.owner.initRunning = false;
    }
    finally {
      // the init thread is done; re-evaluate the state on the main thread
      this.handler.getLooper().quit();
      this.owner.scheduleInit();
    }
  }
}
