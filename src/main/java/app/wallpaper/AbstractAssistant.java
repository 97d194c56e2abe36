/*
 * Scans a directory for wallpaper archives, unpacks each one and passes the paper id to
 * applyWallpaper. When a feature flag is set, it first unpacks the favorite paper's archive from
 * another package's assets. start picks the path: extractAndApply runs first and startScan is the
 * fallback if it fails; with force the work runs on the caller's thread, otherwise on TaskExecutor
 * through ApplyRunnable or ScanRunnable. startScan calls scanFiles, then handleFiles, which runs
 * extractIds and unzipAndGetId before applying each id and queueing a WallpaperSetTask. The
 * setters must run before start, because the scan path, favorite id, remote package and flags are
 * all read during it.
 */
package app.wallpaper;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Finds archives named "wallpaper-<id>.selrorix.zip", unpacks them and applies them through the
 * subclass's applyWallpaper.
 */
abstract class AbstractAssistant implements FileFilter, AssistantApi {
  /**
   * Static so that ApplyRunnable and ScanRunnable can log through the same logger.
   */
  static Logger logger = LoggerFactory.getLogger(AbstractAssistant.class);
  /**
   * Stays null until setScanPath gets an existing directory or refreshScanPath runs; while it is
   * null, scanFiles returns null and nothing is scanned.
   */
  private String scanPath;
  private Context context;
  /**
   * Null means every matching archive is taken; otherwise only this id's archive is looked for,
   * and extractFromAssets and extractAndApply use it for the asset name and the applied id.
   */
  private String favoritePaperId = null;
  
  private boolean allowSetWallpaper = true;
  
  /**
   * Passed unchanged as the second argument of every applyWallpaper call.
   */
  private boolean setWallpaperFlag = false;
  
  /**
   * Package whose assets extractFromAssets reads; it must be set before start runs with hasFeature
   * true.
   */
  private String remotePackage;
  
  public AbstractAssistant() {}
  
  @Override
  public void setFavoritePaperId(String paperId) { this.favoritePaperId = paperId; }
  
  @Override
  public void setWallpaperFlag(boolean setWallpaperFlag) {
    this.setWallpaperFlag = setWallpaperFlag;
  }
  
  @Override
  public void setAllowSetWallpaper(boolean allowSetWallpaper)
  {
    this.allowSetWallpaper = allowSetWallpaper;
  }
  
  @Override
  public void setScanPath(String scanPath) {
    // A path that is not an existing directory is only logged, and the earlier scan path stays.
    if (new File(scanPath).isDirectory()) {
      this.scanPath = scanPath;
      logger.debug("[setScanPath()] [The scanPath is set to {}]", scanPath);
    }
    else {
      logger.debug("[setScanPath()] [{} is not a path]", scanPath);
    }
  }
  

  // With a favorite paper id only that paper's archive is picked up, otherwise every archive accept() takes
  private File[] scanFiles()
  {
    // Stays null when no scan path is set, the path is no longer a directory, or scanning throws.
    File[] scanFileResult = null;
    logger.info("[scan({})] start", this.scanPath);
    if (this.scanPath != null) {
      try {
        File scanDir = new File(this.scanPath);
        if (scanDir.isDirectory()) {
          if (this.favoritePaperId != null) {
            // Only the file's existence is checked here; accept is not called on this path, so
            // nothing is filtered or deleted.
            File file = new File(this.scanPath + "/" + "wallpaper-" + this.favoritePaperId + ".selrorix.zip");
            
            if (file.exists()) {
              scanFileResult = new File[] { file };
            }
            logger.debug("paperid:{} is myfavorite!", this.favoritePaperId);
            String currentId = WallpaperState.getCurrentId();
            logger.debug("current paper id:{} !", currentId);
            // handleFavorite runs only when the favorite is already the current paper and applying
            // is allowed.
            if ((currentId != null) && (currentId.equals(this.favoritePaperId)))
            {
              if (this.allowSetWallpaper) {
                handleFavorite(this.favoritePaperId);
              }
            }
          } else {
            // listFiles calls accept on each entry, so this line can also delete archives and
            // apply papers.
            scanFileResult = scanDir.listFiles(this);
          }
          logger.debug("[scan()] finish [file length : {}]", Integer.valueOf(scanFileResult != null ? scanFileResult.length : 0));
        }
        else {
          logger.info("scan path is not a Directory:{}", this.scanPath);
        }
      } catch (Exception e) {
        logger.error(LogTag.liujianghui, "scan file error:", e);
      }
    }
    return scanFileResult;
  }
  
  @Override
  public boolean accept(File pathname) {
    boolean result = false;
    String fileName = pathname.getName();
    // "wallpaper-12.selrorix.zip" gives i = 0, j = 12 and the id "12".
    int i = fileName.indexOf("wallpaper-");
    int j = fileName.indexOf(".selrorix.zip");
    if ((fileName.startsWith("wallpaper-")) && (fileName.endsWith(".selrorix.zip")) && (i == 0) && (j > i))
    {
      String paperId = fileName.substring("wallpaper-".length(), j);
      
      // A paper the handler does not know yet is returned for unpacking, as long as it matches the
      // favorite or no favorite is set.
      if (!ModuleSwitch.getPaperProvider().getMyPaperHandler().contains(paperId))
      {


        logger.debug("[accept() return true;] [pathname:{}]", pathname);
        
        if ((this.favoritePaperId == null) || (this.favoritePaperId.equals(paperId))) {
          return true;
        }
        return false;
      }
      // the paper is already known: drop the archive and only apply it
      if ((this.favoritePaperId == null) || (this.favoritePaperId.equals(paperId)))
      {

        pathname.delete();
        String currentId = WallpaperState.getCurrentId();
        
        // Applies only if no paper is current, or if another paper is current and applying is
        // allowed; with current id "12" and paperId "12", nothing is applied.
        if ((currentId == null) || ((!currentId.equals(paperId)) && (this.allowSetWallpaper)))
        {
          applyWallpaper(paperId, this.setWallpaperFlag);
        }
      }
    }
    
    logger.debug("[accept() return false;] [pathname:{}]", pathname);
    return false;
  }
  
  // Unzips each archive, trying up to three times per file
  private String[] extractIds(File[] files) {
    // Null for null or empty input. Files that yield no id are left out.
    String[] ids = null;
    if ((files == null) || (files.length == 0)) {
      return ids;
    }
    // Sized for one id per file and trimmed by copyOf at the end; with three files where the
    // second fails all its attempts, the result holds two ids.
    ids = new String[files.length];
    int ndx = 0;
    for (File file : files) { String wpId;
      // i runs from 1 to 3, so each file gets at most three unzip attempts, and the loop stops at
      // the first non-null id.
      for (int i = 1; i < 4; i++) {
        wpId = unzipAndGetId(file);
        if (wpId != null) {
          ids[(ndx++)] = wpId;
        }
        if (wpId != null) {
          break;
        }
      }
    }
    return Arrays.copyOf(ids, ndx);
  }
  

  private String unzipAndGetId(File file)
  {
    String wallpaperID = null;
    try {
      // Only .selrorix.zip files are unzipped. Any other file returns null on every attempt.
      if (file.getName().endsWith(".selrorix.zip")) {
        long start = System.currentTimeMillis();
        logger.debug("unzip file path:{}", file.getPath());
        // The archive is deleted only after unzip returns without throwing; a ZipException or
        // IOException leaves it in place for the next attempt.
        FileUtils.unzip(file.getPath());
        long end = System.currentTimeMillis();
        logger.info("[unzip time] {}", end - start);
        file.delete();

      }
      else
      {
        return wallpaperID;
      }
      
      // The id is still read from the name after the delete, since File keeps its name;
      // "wallpaper-7.selrorix.zip" yields "7".
      String fileName = file.getName();
      int preIndex = fileName.indexOf("wallpaper-");
      int sufIndex = fileName.indexOf(".selrorix.zip");
      if ((preIndex == 0) && (sufIndex > preIndex)) {
        wallpaperID = fileName.substring(preIndex + "wallpaper-".length(), sufIndex);
        logger.verbose("[unZip] [wallpaperID:{}] [fileName:{}]", wallpaperID, fileName);
      }
      else {
        logger.error(LogTag.liujianghui, "[unZip] [can't catch wallpaperID] [fileName:{}]", fileName);

      }
      

    }
    catch (ZipException e)
    {
      logger.error(LogTag.liujianghui, "", e);
    } catch (IOException e) {
      logger.error(LogTag.liujianghui, "", e);
    }
    return wallpaperID;
  }
  
  void startScan(Context context, boolean force) {
    this.context = context;
    final File[] files = scanFiles();
    if ((files != null) && (files.length > 0)) {
      // With force, the files are handled on the caller's thread and any exception is only logged;
      // otherwise ScanRunnable runs handleFiles on TaskExecutor.
      if (force) {
        try {
          handleFiles(files);
        } catch (Exception e) {
          logger.debug("AbstractAssistant start", e);
        }
      } else {
        TaskExecutor.getInstance().execute(new ScanRunnable(this, files));
      }
    }
  }
  
  protected void refreshScanPath() {
    // Replaces the scan path without the directory check that setScanPath makes.
    this.scanPath = defaultScanPath();
  }
  
  public String defaultScanPath() {
    return PathUtils.getScanPath();
  }
  
  public void handleFiles(File[] fileArray) {
    String[] result = extractIds(fileArray);
    if (result == null) {
      logger.warn("result == null");
    } else {
      for (String wallpaperID : result) {
        logger.info("handle wallpaperID = {}, isSetWallpaper = {}", wallpaperID, Boolean.valueOf(this.allowSetWallpaper));
        // A paper is applied when the excluded list is null, or when the paper is not listed and
        // applying is allowed.
        if ((ExcludedPapers.getExcludedPapers() == null) || ((!ExcludedPapers.getExcludedPapers().contains(wallpaperID)) && (this.allowSetWallpaper)))
        {

          applyWallpaper(wallpaperID, this.setWallpaperFlag);
        } else
          logger.warn("not set wallpaper");
        // The task is queued for each id, whether or not the paper was applied.
        WallpaperSetTask task = new WallpaperSetTask(wallpaperID);
        ModuleSwitch.getExecutor().execute(task);
      }
    }
  }
  
  /**
   * Hook called by scanFiles; this version only logs.
   */
  protected void handleFavorite(String favoriteId) { logger.info("Abstract product == false");
  }
  
  @Override
  public void start(Context context, boolean force, boolean hasFeature) {
    // Without the feature, only the directory scan runs. With it, the remote package's assets are
    // tried first, and the scan is the fallback when that extraction fails.
    if (!hasFeature) {
      startScan(context, force);
    } else {
      this.context = context;
      if (force) {
        boolean applyState = extractAndApply();
        if (!applyState) {
          startScan(context, force);
        }
      } else {
        TaskExecutor.getInstance().execute(new ApplyRunnable(this, context, force));
      }
    }
  }
  
  // Copies the favorite paper's archive out of the remote package's assets and unpacks it
  private boolean extractFromAssets() {
    boolean returnState = false;
    ZipInputStream zipInputStream = null;
    try {
      // A missing package throws here, and the method then returns false.
      Context remoteContext = this.context.createPackageContext(this.remotePackage, Context.CONTEXT_IGNORE_SECURITY);
      

      String remoteFileName = "wallpaper-" + this.favoritePaperId + ".selrorix.zip";
      
      InputStream assetStream = remoteContext.getAssets().open(remoteFileName);
      zipInputStream = new ZipInputStream(assetStream);
      
      ZipEntry zipEntry = null;
      byte[] buffer = new byte[2046];
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        if (zipEntry.isDirectory()) {
          continue;
        }
        


        // Entry names with a ".." segment are skipped and logged instead of written.
        if (!isRelativeEntryName(zipEntry.getName())) {
          logger.warn("skip zip entry:{}", zipEntry.getName());
          continue;
        }
        String destinationPath = PathUtils.getResourcePath(zipEntry.getName());
        

        File destinationFile = new File(destinationPath);
        
        // Parent folders are created first, because entries can sit in subfolders of the resource
        // path.
        FileUtils.mkdirs(destinationFile.getParentFile());
        FileOutputStream outputStream = new FileOutputStream(destinationFile);
        try {
          int i;
          while ((i = zipInputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, i);
          }
        } finally {
          outputStream.close();
        }
      }
      // True once every entry is processed, even if the archive held no files; an exception
      // partway through leaves earlier files written and returns false.
      returnState = true;
    } catch (Exception e) {
      logger.error(LogTag.liujianghui, "", e);
    } finally {
      if (zipInputStream != null) {
        try {
          zipInputStream.close();
        } catch (IOException e) {
          logger.error(LogTag.liujianghui, "", e);
        }
      }
    }
    return returnState;
  }
  
  final boolean extractAndApply() {
    // Applies the favorite only after a successful extraction and only when it is not excluded;
    // allowSetWallpaper is not checked here.
    boolean state = extractFromAssets();
    if (state) {
      if ((ExcludedPapers.getExcludedPapers() == null) || (!ExcludedPapers.getExcludedPapers().contains(this.favoritePaperId)))
      {
        applyWallpaper(this.favoritePaperId, this.setWallpaperFlag);
      }
      // The task is queued for the favorite even when it is excluded.
      WallpaperSetTask task = new WallpaperSetTask(this.favoritePaperId);
      ModuleSwitch.getExecutor().execute(task);
    }
    return state;
  }
  
  private static boolean isRelativeEntryName(String name) {
    if (name == null) {
      return false;
    }
    // The regex splits on both forward and back slashes, so "img/../a.png" is rejected and
    // "img/a.png" is accepted.
    for (String part : name.split("[/\\\\]")) {
      if (part.equals("..")) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public void setRemotePackage(String remotePackage)
  {
    this.remotePackage = remotePackage;
  }
  
  /**
   * Implemented by subclasses; called from accept, handleFiles and extractAndApply.
   */
  protected abstract void applyWallpaper(String paperId, boolean setWallpaper);
}
