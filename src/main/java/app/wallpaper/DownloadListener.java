package app.wallpaper;

/**
 * The engine's default implementation only logs the request.
 */
public interface DownloadListener {

    void startDownloadTask(String url, String filename, String id, String ua_action, String packageName);
}
