package app.wallpaper;

/**
 * Posted by reportSpeed. Sends the task path and the speed in KB/s as a dev_download_speed event.
 */
class DownloadTask$2 implements Runnable {
	final DownloadTask task;
	final double speed;

	DownloadTask$2(DownloadTask task, double speed) {
		this.task = task;
		this.speed = speed;
	}

	@Override
	public void run() {
		UaMap uaMap = UaTracker.newUaMap();
		uaMap.put("path", task.getPath());
		uaMap.put("dev_value", speed);
		UaTracker.trackEnumEvent(UaEvent.dev_download_speed, uaMap);
	}
}
