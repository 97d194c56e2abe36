/*
 * Keeps the process alive while anything holds it, and exits the process a few seconds after the
 * last holder goes. Started activities, created services, keepLive calls and factors that block
 * kill at registration all sit in one holder set. Adding a holder cancels the pending self-kill
 * task, and removing one reschedules it for five seconds later. When the task runs, it exits only
 * if the set is empty, after first calling every registered kill factor's graceful callback. Other
 * methods kill on demand: the whole process, or the lockscreen or wallpaper process by pid.
 */
package com.fenrovel.component.suicide;

import android.app.Activity;
import android.app.Service;
import android.os.Process;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.ISuicideManagerProvider;

import java.util.HashSet;
import java.util.Set;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleKind;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PlaybackController;
import common.ProcessCheckService;
import app.wallpaper.TaskExecutor;
import app.wallpaper.UaEvent;
import app.wallpaper.UaMap;
import app.wallpaper.UaTracker;

public class SuicideManagerProvider extends AbstractModuleProvider
        implements ISuicideManagerProvider {

    private Logger log = LoggerFactory.getLogger(SuicideManagerProvider.class);

    /**
     * Holders that keep the process alive, stored as plain objects; canBeKill is true only when
     * this set is empty.
     */
    private final Set suicideFactorSet = new HashSet();
    /**
     * Factors called just before exit; removeSuicide drops entries here too, so a removed factor
     * gets no callback.
     */
    private final Set killFactorSet = new HashSet();

    private Activity mCurrentActivity = null;
    /**
     * Ends a keepLive(true) window by releasing this provider as a holder, which in turn schedules
     * the self-kill.
     */
    private Runnable removeKeepLive = new Runnable() {

        @Override
        public void run() {
            removeSuicide(SuicideManagerProvider.this);
        }
    };
    /**
     * Runs TIMEOUT_INTERVAL after a removal and checks the holder set again at run time, so it
     * only logs if something still holds the process.
     */
    private Runnable suicider = new Runnable() {

        public void run() {
            if (canBeKill()) {
                forceKill(true);
            } else {
                log.info("[self_kill_by_manager_fails]");
            }
        }
    };

    public SuicideManagerProvider() {

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registered at creation, so its blockKill answer at that moment decides whether the
        // partner holds the process.
        addSuicideFactor(new BlockKillFactor());
    }

    @Override
    public void keepLive(boolean flag) {
        log.debug("keepLive {}", flag);
        if (flag) {
            addSuicide(this);
            // Each true call cancels the pending release and starts a fresh 60 000 ms window, so
            // calling keepLive(true) every 30 s keeps this holder in place.
            TaskExecutor.getInstance().cancel(removeKeepLive);
            TaskExecutor.getInstance().schedule(removeKeepLive, 1000 * 60L);
        } else {
            removeSuicide(this);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        log.info("[onActivityStart()] [this:{}] [activity:{}]", this, activity);
        addSuicide(activity);
    }

    @Override
    public synchronized void onActivityResume(Activity activity) {
        log.debug("onActivityResume {}", activity);
        mCurrentActivity = activity;
    }

    @Override
    public synchronized void onActivityPause(Activity activity) {
        log.debug("onActivityPause {}", activity);
        // The current activity is cleared only when the paused one is still current, so if B
        // resumed before A's pause arrives, current stays B.
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        log.info("onActivityStop()");
        removeSuicide(activity);
    }

    @Override
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onServiceCreate(Service service) {
        addSuicide(service);
    }

    @Override
    public void onServiceDestroy(Service service) {
        removeSuicide(service);
    }

    @Override
    public void addSuicideFactor(PlaybackController factor) {
        // blockKill is asked only once, here; a factor that starts blocking later sits only in
        // killFactorSet and does not hold the process.
        if (factor.blockKill()) {
            addSuicide(factor);
        }
        killFactorSet.add(factor);
    }

    private void addSuicide(Object holder) {
        log.debug("addSuicideFactor {}", holder);
        suicideFactorSet.add(holder);
        // A new holder means the process must stay, so any pending self-kill is cancelled.
        TaskExecutor.getInstance().cancel(suicider);
    }

    @Override
    public void removeSuicideFactor(PlaybackController factor) {
        removeSuicide(factor);
    }

    /* package private */final void removeSuicide(Object holder) {
        log.debug("removeSuicideFactor {}", holder);
        suicideFactorSet.remove(holder);
        killFactorSet.remove(holder);
        // no self-kill is scheduled while a cover app runs in the lock process
        if (!ModuleSwitch.getCoverManager().hasCoverApp()) {
            TaskExecutor.getInstance().reschedule(suicider, TIMEOUT_INTERVAL);
        } else {
            if (ModuleSwitch.getCoverManager().hasCoverApp()
                    && !ModuleSwitch.getProcessManager().isLockProcess()) {
                TaskExecutor.getInstance().reschedule(suicider, TIMEOUT_INTERVAL);
            }
        }

    }

    /* package private */final boolean canBeKill() {

        try {
            int size = suicideFactorSet.size();
            log.info("canBeKill() size={}", size);
            for (Object holder : suicideFactorSet) {
                log.info("suicideFactor:{}", holder);
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        return suicideFactorSet.isEmpty();
    }

    @Override
    public void forceKill(LogTag coder) {
        // Only one specific tag value is accepted; any other throws before anything is killed,
        // otherwise all factors get kill() and the process exits whatever holders remain.
        if (LogTag.caoyundeng != coder) {
            throw new RuntimeException("no_permition_by_" + coder);
        }
        log.info("forceKill() start");
        forceKill(false);
        log.info("forceKill() end.");
    }

    @Override
    public void killGracefully() {
        log.info("onKillGracefully() start.");
        // Activities are finished and services stopped first; an exception ends this loop early,
        // but the graceful kill and exit below still run.
        try {
            for (Object holder : suicideFactorSet) {
                log.debug("onKillGracefully {}", holder);
                if (holder instanceof Activity) {
                    ((Activity) holder).finish();
                } else if (holder instanceof Service) {
                    ((Service) holder).stopSelf();
                }
            }
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        forceKill(true);
        log.info("onKillGracefully() end.");
    }

    /**
     * Exceptions from factor callbacks or event tracking are logged so the process still reaches
     * System.exit(0); the exit event records whether the path was graceful.
     */
    private void forceKill(boolean gracefully) {
        try {
            for (PlaybackController factor : (Set<PlaybackController>) killFactorSet) {
                log.debug("forceKill:{} gracefully:{} ", factor, gracefully);
                if (gracefully) {
                    factor.killGracefully();
                } else {
                    factor.kill();
                }
            }
            UaMap uaMap = UaTracker.newUaMap().put("flag", gracefully);
            UaTracker.trackEnumEvent(UaEvent.dev_exit, uaMap);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void forceKillLockscreen() {
        // Looks up the pid the process manager reports for the lockscreen type and kills it; the
        // wallpaper variant below does the same for its own type.
        int pid = ModuleSwitch.getProcessManager()
                .getProcessTypePid(ProcessCheckService.lockscreen);
        Process.killProcess(pid);

    }

    @Override
    public void forceKillWallpaper() {
        int pid = ModuleSwitch.getProcessManager()
                .getProcessTypePid(ProcessCheckService.wallpaper);
        Process.killProcess(pid);
    }

    @Override
    public ModuleKind moduleName() {
        return ModuleKind.suicide_manager;
    }

    /**
     * Milliseconds between a holder removal and the self-kill check.
     */
    private static final long TIMEOUT_INTERVAL = 5000;

}
