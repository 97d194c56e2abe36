package app.wallpaper;

import java.util.List;

/**
 * Told when the plug-in query is answered. ResultCallback is the implementation PluginUpdateTask
 * creates.
 */
interface UpdateCallback {
	void onUpdateResult(List<String> plugins);
}
