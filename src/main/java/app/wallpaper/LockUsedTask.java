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
		// Each send has its own try, so a failed first send still lets the lock id go out.
		// getLockId itself is called outside both.
		Bundle bundle1 = new Bundle();
		bundle1.putString("action", "set_lock_id");
		bundle1.putString("lock_id",
				ModuleSwitch.getLockScreenProvider().getLockId());
		try {
			ModuleSwitch.getPluginHost().getIPCWrapper().sendBundle(bundle1);
		} catch (Exception e2) {
			this.manager.logger.debug(LogTag.liujianghui, e2);
		}
	}
}
