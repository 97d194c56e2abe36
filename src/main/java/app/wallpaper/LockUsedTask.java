/*
 * Sends two IPC bundles through the plugin host: the first marks the lock as used, the second
 * carries the provider's lock id.
 */
package app.wallpaper;

import android.os.Bundle;

class LockUsedTask implements Runnable {
	final LockScreenManager manager;

	LockUsedTask(LockScreenManager manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.logger.debug("useSelrorixLock run");

		Bundle bundle = new Bundle();
		bundle.putString("action", "selrorix_lock_used");
		try {
			ModuleSwitch.getPluginHost().getIPCWrapper().sendBundle(bundle);
		} catch (Exception e) {
			this.manager.logger.debug(LogTag.liujianghui, e);
		}
		Bundle lockIdBundle = new Bundle();
		lockIdBundle.putString("action", "set_lock_id");
		lockIdBundle.putString("lock_id",
				ModuleSwitch.getLockScreenProvider().getLockId());
		// Separate try blocks let the lock-id bundle go out even if the first send failed.
		try {
			ModuleSwitch.getPluginHost().getIPCWrapper().sendBundle(lockIdBundle);
		} catch (Exception e) {
			this.manager.logger.debug(LogTag.liujianghui, e);
		}
	}
}
