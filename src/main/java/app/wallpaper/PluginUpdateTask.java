/*
 * Runs a plug-in update query and blocks the calling thread until it is answered. run proceeds
 * only on Wi-Fi, and only in the main process or when the third-party task-service feature is
 * enabled. updatePlugin shares a lock and a bundle flag with a ResultCallback, picks the query
 * path by shell version, then waits on the lock until the callback sets the flag.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Bundle;

public class PluginUpdateTask extends BaseTask {
    private Logger logger = LoggerFactory.getLogger(PluginUpdateTask.class);

    public void run(Context context) {
        logger.verbose("[PluginUpdateTask] run plugin_update");
        if (ModuleSwitch.getDeviceInfo().getNetworkStatus() == NetworkStatus.WIFI
                && (ModuleSwitch.getDeviceInfo().isMainProcess() || FeatureSwitch.selrorix_task_service_for_3part
                .isEnabled())) {
            updatePlugin();
        }
    }

    public TaskType getType() {
        return TaskType.plugin_update;
    }

    private void updatePlugin() {
        logger.verbose("[PluginUpdateTask] updatePlugin");
        final Object mLock = new Object();
        final Bundle bundle = new Bundle();
        // The flag starts false; ResultCallback sets it true while holding the lock.
        bundle.putBoolean("result", false);
        final UpdateCallback callback = new ResultCallback(this, mLock, bundle);
        logger.verbose("[PluginUpdateTask] ShellVersion = {}", ModuleSwitch.getShellVersion());
        // Versions 130 and above take the new path; both paths send the same QueryRequest and
        // differ only in the wrapping callback class.
        if (ModuleSwitch.getShellVersion() >= 130) {
            doUpdatePluginNew(callback);
        } else {
            doUpdatePluginOld(callback);
        }
        // Blocks until the "result" flag in the bundle is set
        try {
            synchronized (mLock) {
                // Rechecking the flag in a loop means a spurious wakeup does not end the wait, and
                // an answer that arrived before the wait skips waiting entirely.
                while (!bundle.getBoolean("result")) {
                    mLock.wait();
                }
            }
        } catch (Exception e) {
            // An interrupt ends the wait early and is only logged.
            logger.debug(LogTag.nibaogang, "", e);
        }
    }

    private void doUpdatePluginNew(UpdateCallback callback) {
        logger.verbose("[PluginUpdateTask] doUpdatePluginNew");
        NewQueryCallback queryCallback = new NewQueryCallback(this, callback);
        QueryRequest queryReq = new QueryRequest();
        queryReq.setShellVersion("" + ModuleSwitch.getShellVersion());
        boolean queued = ModuleSwitch.getUpdater()
                .toQuery(queryReq, queryCallback);
        logger.verbose("[PluginUpdateTask] doUpdatePluginNew toQuery return b = {}", queued);
    }

    private void doUpdatePluginOld(UpdateCallback callback) {
        logger.verbose("[PluginUpdateTask] doUpdatePluginOld");
        OldQueryCallback queryCallback = new OldQueryCallback(this, callback);
        QueryRequest queryReq = new QueryRequest();
        queryReq.setShellVersion("" + ModuleSwitch.getShellVersion());
        boolean queued = ModuleSwitch.getUpdater()
                .toQuery(queryReq, queryCallback);
        logger.verbose("[PluginUpdateTask] doUpdatePluginOld toQuery return = {}", queued);
    }
}
