package app.wallpaper;

/**
 * Posted by checkDiskSpace. Exceptions from onLowDiskSpace are logged so they do not reach the
 * handler's thread.
 */
class DownloadTask$1 implements Runnable {
	final DownloadTask task;
	final long freeBytes;

	DownloadTask$1(DownloadTask task, long freeBytes) {
		this.task = task;
		this.freeBytes = freeBytes;
	}

	@Override
	public void run() {
		try {
			task.onLowDiskSpace(freeBytes);
		} catch (Exception e) {
			task.log.error(LogTag.nibaogang, e);
		}
	}
}
