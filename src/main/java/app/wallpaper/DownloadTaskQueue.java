/*
 * A DownloadTask2 that also takes further tasks through add.
 */
package app.wallpaper;

public interface DownloadTaskQueue extends DownloadTask2 {

	void add(DownloadTask2 downloadTask);

}
