/*
 * Shows a flash content item once per id, after checking boot state, the current process and
 * whether the shown paper is supported. showFlashProps stores the parameters and tries to show;
 * notifyShowFlash retries only while nothing has been shown. A successful show records
 * currentShownId, which blocks the same id until dispose clears every field. ShowRunnable is
 * handed to the display provider and, when it runs, passes the id to the flash content handler and
 * then calls dispose.
 */
package app.wallpaper;

import android.text.TextUtils;

public class FlashManager
{
  /**
   * Package-private so that ShowRunnable can read it.
   */
  String flashShowId;
  private long flashShowHours;
  private String flashClickNum;
  Logger logger = LoggerFactory.getLogger(FlashManager.class);
  
  private String flashSupportIds;
  /**
   * Id of the item last shown; while it is empty, notifyShowFlash may try again.
   */
  private String currentShownId;
  private Runnable showRunnable = new ShowRunnable(this);
  




  public void showFlashProps(String flashShowId, long flashShowHours, String flashSupportIds, String flashClickNum)
  {
    this.flashShowId = flashShowId;
    this.flashShowHours = flashShowHours;
    this.flashSupportIds = flashSupportIds;
    this.flashClickNum = flashClickNum;
    
    this.logger.debug("showFlashProps flashShowId={}, flashShowHours={}, flashSupportIds={}, flashClickNum={}, mCrtShownId={}", new Object[] { this.flashShowId, Long.valueOf(this.flashShowHours), this.flashSupportIds, this.flashClickNum, this.currentShownId });
    
    showProps();
  }
  



  public void notifyShowFlash()
  {
    this.logger.info("notifyShowFlash mCrtShownId={}", this.currentShownId);
    if (TextUtils.isEmpty(this.currentShownId))
    {
      showProps();
    }
  }
  
  private void showProps()
  {
    int clickNum = 0;
    
    // Nothing happens when there is no id or when the id is the one already shown.
    if ((TextUtils.isEmpty(this.flashShowId)) || (TextUtils.equals(this.flashShowId, this.currentShownId)))
    {



      this.logger.warn("showProps unable data unvalid. flashShowId={}, mCrtShownId={}", this.flashShowId, this.currentShownId);
      


      return;
    }
    
    if (!isFlashFilterPass())
    {

      this.logger.warn("showProps unable");
      return;
    }
    
    try
    {
      // A non-numeric value throws NumberFormatException here; it is logged below and nothing is
      // shown.
      if (!TextUtils.isEmpty(this.flashClickNum)) {
        clickNum = Integer.valueOf(this.flashClickNum).intValue();
      }
      
      // The path comes from the path provider under the key "flash_content_" plus the id and is
      // joined to the root path.
      String fullPath = ModuleSwitch.getPathProvider().getPath("content", ContentType.flash_content.name() + "_" + this.flashShowId);
      
      ModuleSwitch.getDisplayProvider().showFlash(PathUtils.getRootPath() + fullPath, this.flashShowHours, clickNum, this.flashSupportIds, this.showRunnable);
      
      // Recorded only after showFlash returns without throwing, so a failed call leaves the id
      // open for a retry.
      this.currentShownId = this.flashShowId;
    } catch (Exception e) {
      this.logger.error(LogTag.liujianghui, e);
    }
  }
  
  private boolean isFlashFilterPass() {
    boolean result = true;
    
    // Checks run in order: boot, then visibility and preview mode in the wallpaper process, then
    // visibility in the lock process; a process that is neither passes without the id check.
    if (!SystemState.isBootCompleted()) {
      result = false;
      this.logger.warn("showFlashFilter boot not live");

    }
    else if (ModuleSwitch.getStatusProvider().isWallpaperProcess())
    {
      if (!ModuleSwitch.getWallpaperProvider().getWallpaperEngine().asEngine().isVisible()) {
        result = false;
        this.logger.warn("showFlashFilter livewallpaper no focus");


      }
      else if (ModuleSwitch.getWallpaperProvider().getWallpaperEngine().asEngine().isPreview()) {
        result = false;
        this.logger.warn("showFlashFilter livewallpaper preview status");

      }
      else
      {

        result = isSupportById();
      }
      
    } else if (ModuleSwitch.getStatusProvider().isLockProcess())
    {
      if (!ModuleSwitch.getLockScreenProvider().isShowing()) {
        result = false;
        this.logger.warn("showFlashFilter lockscreen no focus");
      }
      else
      {
        result = isSupportById();
      }
    }
    
    return result;
  }
  
  private boolean isSupportById() {
    boolean result = false;
    String currentId = ModuleSwitch.getDisplayProvider().getCurrentShownPaperId();
    
    this.logger.debug("isSupportById id={}, flashSupportIds={}", currentId, this.flashSupportIds);
    // An empty shown id always fails, and an empty support list accepts any shown id.
    if (TextUtils.isEmpty(currentId)) {
      result = false;
    }
    else if (TextUtils.isEmpty(this.flashSupportIds)) {
      result = true;
    }
    else if (this.flashSupportIds.contains(",")) {
      String[] strings = this.flashSupportIds.split(",");
      
      for (String str : strings) {
        if (str.equals(currentId)) {
          result = true;
          
          break;
        }
      }
    } else if (this.flashSupportIds.equals(currentId)) {
      result = true;
    }
    return result;
  }
  
  /**
   * Clears every field, so the next showFlashProps starts fresh and the same id can be shown
   * again.
   */
  final void dispose() {
    this.logger.debug("disposeFlash");
    this.flashShowId = null;
    this.flashShowHours = -1L;
    this.flashClickNum = null;
    this.flashSupportIds = null;
    this.currentShownId = null;
  }
}
