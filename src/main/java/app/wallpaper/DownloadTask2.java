/*
 * Contract for one download task: start, pause or cancel it, set its state and priority, attach
 * DownloadTaskListener callbacks, and read its url, file name, id, tag, error and persisted
 * CustomerDownloadTaskData.
 */
package app.wallpaper;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

public interface DownloadTask2 {

	boolean addListener(DownloadTaskListener downloadTaskListener);

	void cancel();

	boolean removeListener(DownloadTaskListener downloadTaskListener);

	boolean start();

	void setState(int state);

	void setPriority(int priority);

	boolean isStopped();

	Object getTag();

	DownloadError getError();

	void pause();

	CustomerDownloadTaskData getTaskData();

	String getUrl();

	String getFileName();

	int getTaskId();

}
