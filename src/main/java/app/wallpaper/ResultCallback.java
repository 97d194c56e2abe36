/*
 * Completes the handshake with PluginUpdateTask.updatePlugin; it ignores the plugin list and only
 * flips the shared flag.
 */
package app.wallpaper;

import android.os.Bundle;

import java.util.List;

class ResultCallback implements UpdateCallback {
	final PluginUpdateTask task;
	final Object lock;
	final Bundle bundle;

	ResultCallback(PluginUpdateTask task, Object lock, Bundle bundle) {
		this.task = task;
		this.lock = lock;
		this.bundle = bundle;
	}

	/**
	 * Sets "result" and wakes updatePlugin.
	 */
	public void onUpdateResult(List<String> plugins) {
		// Holding the lock makes the flag change and notifyAll visible to the thread waiting on
		// it.
		synchronized (lock) {
			bundle.putBoolean("result", true);
			lock.notifyAll();
		}
	}
}
