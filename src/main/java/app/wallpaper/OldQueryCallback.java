/*
 * Passes the plugin list of a query result directly to the update callback, ignoring the request.
 */
package app.wallpaper;

import java.util.List;

class OldQueryCallback implements QueryCallback {
	final PluginUpdateTask task;
	final UpdateCallback callback;

	OldQueryCallback(PluginUpdateTask task,
			UpdateCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	public void onQueryResult(QueryRequest request, List<String> plugins) {
		callback.onUpdateResult(plugins);
	}
}
