package app.wallpaper;

import java.util.List;

/**
 * Receives the PluginUpdater's answer to one query, on the executor.
 */
interface QueryCallback {
    /**
     * @param plugins the names of the plug-in modules the asking shell needs
     */
    void onQueryResult(QueryRequest request, List<String> plugins);
}
