/*
 * Forwards the plugin list from a query result straight to the update callback, ignoring the
 * request.
 */
package app.wallpaper;

import java.util.List;

class NewQueryCallback implements QueryCallback {
	final PluginUpdateTask task;
	final UpdateCallback callback;

	NewQueryCallback(PluginUpdateTask task,
			UpdateCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	public void onQueryResult(QueryRequest request, List<String> plugins) {
		callback.onUpdateResult(plugins);
	}
}
