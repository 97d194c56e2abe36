/*
 * Sends a single bundle with the action selrorix_lock_unused through the plugin host's IPC
 * wrapper, logging any exception instead of throwing it.
 */
package app.wallpaper;

import android.os.Bundle;

class LockUnusedTask implements Runnable {
	final LockScreenManager manager;

	LockUnusedTask(LockScreenManager manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.logger.debug("unUsedSelrorixLock run");
		Bundle bundle = new Bundle();
		bundle.putString("action", "selrorix_lock_unused");
		try {
			ModuleSwitch.getPluginHost().getIPCWrapper().sendBundle(bundle);
		} catch (Exception e) {
			this.manager.logger.debug(LogTag.liujianghui, e);
		}
	}
}
