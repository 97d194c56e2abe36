/*
 * Callbacks across a DownloadTask2's life, from prepared and started through progress to finished,
 * paused, cancelled, removed or failed. As a NetworkChangeListener it also hears network changes.
 * Seven of the nine methods return a boolean; onStarted and onProgress return nothing.
 */
package app.wallpaper;

public interface DownloadTaskListener extends NetworkChangeListener {

	boolean onPrepared(DownloadTask2 downloadTask);

    boolean onFinished(DownloadTask2 downloadTask);

    boolean onCancelled(DownloadTask2 downloadTask);

    boolean onRemoved(DownloadTask2 downloadTask);

	boolean onPaused(DownloadTask2 downloadTask);

    boolean onFailed(DownloadTask2 downloadTask, TaskException taskException);

    void onStarted(DownloadTask2 downloadTask, long totalBytes);

	void onProgress(DownloadTask2 downloadTask, long finishedBytes, long totalBytes);

	boolean onProgressChanged(DownloadTask2 downloadTask, long finishedBytes,
			long totalBytes);

}
