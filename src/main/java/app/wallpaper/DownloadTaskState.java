/*
 * Read-only view of a download: file, retry count, status, total bytes, error, type, and whether
 * it is done or paused.
 */
package app.wallpaper;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

public interface DownloadTaskState {
	FileInfo getFile();
	int getRetryCount();
	int getStatus();
	Object getTag();
	CustomerDownloadTaskData getTaskData();
	long getTotalBytes();
	DownloadError getError();
	boolean isDone();
	boolean isPaused();
	DownloadType getType();
}
