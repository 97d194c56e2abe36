package app.wallpaper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;

import java.util.List;

import wallpaper.NetworkClient;

/**
 * Answers what the modules ask about this process, the app and the device (ModuleSwitch's
 * getProcessInfo, getAppConfig, getDeviceInfo and getStatusProvider), from Android itself.
 */
@SuppressWarnings("deprecation")
public class ProcessInfo {
    /** The wallpaper service; the process the manifest gives it is the wallpaper process. */
    private static final String WALLPAPER_SERVICE = "com.fenrovel.livewallpaper.FenrovelLiveWallpaper";

    private final Logger logger = LoggerFactory.getLogger(ProcessInfo.class);

    private String processName;

    public ProcessInfo() {
    }

    private Context getContext() {
        return ModuleSwitch.getContext();
    }

    public int getPid() {
        return Process.myPid();
    }

    /** The name of the process this runs in. */
    private synchronized String getProcessName() {
        if (processName == null) {
            Context context = getContext();
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            if (processName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (processName == null) {
                processName = context.getPackageName();
            }
        }
        return processName;
    }

    /** True in the process the manifest gives the application (the package's own process). */
    public boolean isMainProcess() {
        return getProcessName().equals(getContext().getApplicationInfo().processName);
    }

    /** True in the process the manifest gives the wallpaper service. */
    public boolean isWallpaperProcess() {
        Context context = getContext();
        String wallpaperProcess;
        try {
            ServiceInfo info = context.getPackageManager()
                    .getServiceInfo(new ComponentName(context, WALLPAPER_SERVICE), 0);
            wallpaperProcess = info.processName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(LogTag.nibaogang, e);
            return false;
        }
        return getProcessName().equals(wallpaperProcess);
    }

    /** The lock screen runs in neither of the app's processes: it is hosted by the lock host. */
    public boolean isLockProcess() {
        return !isMainProcess() && !isWallpaperProcess();
    }

    public int getWidthPixels() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getHeightPixels() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public NetworkStatus getNetworkStatus() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
    }

    public boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isSDCardRemoved() {
        return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
    }

    /**
     * Records whether the app is installed on the sdcard, which decides whether the wallpaper
     * engine waits for the card to be mounted (InitState.waitForSdcard).
     */
    public void refreshUseSDCard() {
        boolean onSdcard = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        PetSysStatusStore.getInstance().setFirstInstalledInSdcard(onSdcard);
    }

    /** The language of the device's locale, e.g. "en". */
    public String getLanguageType() {
        return LanguageHelper.getLanguage();
    }

    /** The app's version name and code, e.g. "2.5-25"; it changes with every new build. */
    public String getFullVersion() {
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName == null ? "" : info.versionName;
            return name + "-" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(LogTag.nibaogang, e);
            return "";
        }
    }

    /** The user's id as stored for the account; null before there is one. */
    public String getUserId() {
        return new UserInfoStore().getUid();
    }

    /** A debuggable build talks to the stage servers, any other build to the release ones. */
    public ReleaseType getSystemReleaseType() {
        boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? ReleaseType.stage : ReleaseType.release;
    }

    private Bundle getMetaData() {
        Context context = getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(LogTag.nibaogang, e);
            return null;
        }
    }

    /** The id of the wallpaper this package ships (meta-data "wallpaper_resource_id"), or 0. */
    public int getWallpaperResourceID() {
        Bundle metaData = getMetaData();
        return metaData == null ? 0 : metaData.getInt("wallpaper_resource_id", 0);
    }

    /** The theme package this build belongs to (meta-data "theme_pkg"), or null. */
    public String getThemePkg() {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString("theme_pkg");
    }

    /** Drops the system wallpaper bitmap this process holds. */
    public void clearWallpaperMemory() {
        WallpaperManager.getInstance(getContext()).forgetLoadedWallpaper();
    }

    /** The app's one HTTP client, shared with the network components. */
    public NetworkClient getHttpClient() {
        return ModuleSwitch.getNetworkComponents();
    }
}
