package app.wallpaper;

import android.os.Bundle;

/**
 * Holds the lock and bundle that updatePlugin waits on, plus the owning task.
 */
class ResultCallback implements UpdateCallback {
	final PluginUpdateTask task;
	final Object lock;
	final Bundle bundle;

	ResultCallback(PluginUpdateTask task, Object lock, Bundle bundle) {
		this.task = task;
		this.lock = lock;
		this.bundle = bundle;
	}
}
