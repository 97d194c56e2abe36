package app.wallpaper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import common.ProcessCheckService;

/**
 * Finds this app's processes by type and ends them; the kills themselves are the self-kill
 * manager's.
 */
public class ProcessManager {
    private Logger logger = LoggerFactory.getLogger(ProcessManager.class);

    /** This process shows the lock screen when it is the foreign host that loaded the app. */
    public boolean isLockProcess() {
        return ModuleSwitch.getProcessInfo().isLockProcess();
    }

    /** The pid of the running process of that type, or 0 when none runs. */
    public int getProcessTypePid(ProcessCheckService type) {
        Context context = ModuleSwitch.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (type.matches(info.processName, info.pkgList, context.getPackageName())) {
                    logger.debug("getProcessTypePid type = {} process = {} pid = {}", type, info.processName, info.pid);
                    return info.pid;
                }
            }
        }
        logger.debug("getProcessTypePid type = {} not running", type);
        return 0;
    }

    public void forceKillWallpaper() {
        ModuleSwitch.getSuicideManager().forceKillWallpaper();
    }

    public void killGracefully() {
        ModuleSwitch.getSuicideManager().killGracefully();
    }
}
