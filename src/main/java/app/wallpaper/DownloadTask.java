/*
 * Abstract download task that turns HTTP callback events (start, progress, success, failure, stop)
 * into status changes and lifecycle hooks that a subclass implements. It keeps run time across
 * stops and restarts in startTime and elapsedTime, so the average speed covers only active time.
 * Low-disk warnings and speed reports are posted as Runnables to the Handler given at
 * construction. Status changes from start, stop, success and failure are sent only when a listener
 * is set, while loading status and 416 completion do not check it.
 */
package app.wallpaper;

import android.os.Build;
import android.os.Handler;
import android.os.StatFs;

public abstract class DownloadTask extends Callback {
	Logger log = LoggerFactory.getLogger(DownloadTask.class);

	/**
	 * Counts onStart calls; only the first call starts the download, and later calls restart it.
	 */
	private int startCount = 0;
	private final Handler handler;
	private DownloadHandler listener;
	/**
	 * Set through setPaused, then read and cleared by the next onStop, which uses it to choose
	 * between resuming and pausing.
	 */
	private boolean paused = false;
	/**
	 * Milliseconds: startTime marks the current run and is zeroed on stop, and elapsedTime sums
	 * the earlier runs.
	 */
	private long startTime;
	private long elapsedTime;

	public DownloadTask(Handler handler) {
		this.handler = handler;
	}

	public DownloadHandler getListener() {
		return listener;
	}

	public void setListener(DownloadHandler listener) {
		this.listener = listener;
	}

	/**
	 * Compares the free bytes on the volume holding the target path with getCurrentLength, and
	 * posts a LowDiskSpaceNotice when fewer than 20480 bytes would remain. Example: 4096-byte
	 * blocks with 10 free give 40960 bytes; a current length of 25000 leaves 15960, so the notice
	 * carries 40960.
	 */
	protected void checkDiskSpace() {
		// walk up to the nearest existing directory of the target path
		String path = FileUtils.getParent(getPath());
		while (!FileUtils.exists(path)) {
			path = FileUtils.getParent(path);
		}
		StatFs s = new StatFs(path);
		long blockSize = 0;
		long avaliable = 0;
		// The long getters exist from API 18; older releases use the int getters, whose results
		// are widened to long.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = s.getBlockSizeLong();
			avaliable = s.getAvailableBlocksLong();
		} else {
			blockSize = s.getBlockSize();
			avaliable = s.getAvailableBlocks();
		}
		long left = blockSize * avaliable - getCurrentLength();
		if (left < 20 * 1024) {
			log.warn("[downloadException] [avaliable size:{}KB] [file size:{}KB] [left:{}KB]",
					avaliable * blockSize >> 10,
					getCurrentLength() >> 10,
					(avaliable * blockSize - getCurrentLength()) >> 10);
			getHandler().post(new LowDiskSpaceNotice(this, avaliable * blockSize));
		}
	}

	/**
	 * Reports only once the current length reaches 1 MiB. Time is the active milliseconds across
	 * all runs, so 2048 KB over 4000 ms gives floor(2048 * 1000 / 4000) = 512 KB/s.
	 */
	protected void reportSpeed() {
		long length = getCurrentLength();
		if (length > 0
				&& length >> 20 >= 1) {
			final double time = System.currentTimeMillis()
					- startTime + elapsedTime;
			// average speed in KB/s
			final double speed = Math.floor(
					(getCurrentLength() >> 10) * 1000.0 / time);
			getHandler().post(new SpeedReport(this, speed));
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getListener() != null) {
			onStatusChanged(DownloadState.CANCELLED);
		}
		// Adds this run's time to elapsedTime before startTime is cleared, so a later onStart
		// continues the running total.
		elapsedTime = System.currentTimeMillis() - startTime + elapsedTime;
		startTime = 0;
		if (paused) {
			paused = false;
			resumeDownload();
		} else {
			pauseDownload();
		}
	}

	@Override
	public void onFailure(HttpError error,
			final String message) {
		reportSpeed();
		if (getListener() != null) {
			onStatusChanged(DownloadState.FAILURE);
		}
		final int code = error.getCode();
		log.warn("[onFailure()] [key:{}] [errorCode:{}] [message:{}]",
				getKey(), code, message);
		// Code 0 checks the disk, resumes and finishes. Code 404 ends with an error only when
		// resume is not supported. Code 416 is reported as success. Any other code checks the disk
		// and ends with a connection error.
		switch (code) {
		case 0:
			checkDiskSpace();
			resumeDownload();
			onFinish();
			break;
		case 404:
			if (!supportsResume()) {
				onError(new TaskException(ErrorCode.connectionError, null,
						message));
				onFinish();
			}
			break;
		case 416:
			// requested range not satisfiable: the file is treated as complete
			onStatusChanged(DownloadState.SUCCESS);
			onDone();
			break;
		default:
			checkDiskSpace();
			onError(new TaskException(ErrorCode.connectionError, null,
					message));
			onFinish();
			break;
		}
	}

	@Override
	public void onLoading(long total, long current,
			boolean isUploading) {
		super.onLoading(total, current, isUploading);
		onStatusChanged(DownloadState.LOADING);
		long oldTotal = getCurrentLength();
		log.debug("[onLoading] [{}/{}] [old total:{}]", current,
				total, oldTotal);
		// A changed total is stored and announced before progress is reported, so onProgress sees
		// the new total.
		if (oldTotal != total) {
			log.debug("[onLoading] [setNewTotalLength:{}]", total);
			setTotalLength(total);
			onTotalLengthChanged(oldTotal, total);
		}
		onProgress(current, total);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getListener() != null) {
			onStatusChanged(DownloadState.STARTED);
		}
		startTime = System.currentTimeMillis();
		// Post-increment means the first call sees 0 and starts the download, while every later
		// call restarts it.
		if (startCount++ == 0) {
			startDownload();
		} else {
			restartDownload();
		}
	}

	@Override
	public void onSuccess(DownloadResult result) {
		if (getListener() != null) {
			onStatusChanged(DownloadState.SUCCESS);
		}
		reportSpeed();
		onDone();
	}

	protected Handler getHandler() {
		return handler;
	}

	protected abstract void onStatusChanged(DownloadState state);

	protected abstract void onProgress(long current, long total);

	protected abstract void onError(TaskException exception);

	protected abstract void setTotalLength(long totalLength);

	protected abstract void onTotalLengthChanged(long oldTotal,
			long newTotal);

	protected abstract long getCurrentLength();

	protected abstract String getKey();

	protected abstract void startDownload();

	protected abstract void restartDownload();

	protected abstract void onDone();

	protected abstract void pauseDownload();

	protected abstract void resumeDownload();

	protected abstract void onFinish();

	protected abstract void onLowDiskSpace(long freeBytes);

	protected abstract boolean supportsResume();

	public abstract String getPath();

	static class LowDiskSpaceNotice implements Runnable {
		final DownloadTask task;
		final long freeBytes;

		LowDiskSpaceNotice(DownloadTask task, long freeBytes) {
			this.task = task;
			this.freeBytes = freeBytes;
		}

		@Override
		public void run() {
			// Exceptions from the subclass hook are logged here rather than thrown on the
			// Handler's thread.
			try {
				task.onLowDiskSpace(freeBytes);
			} catch (Exception e) {
				task.log.error(LogTag.nibaogang, e);
			}
		}
	}

	static class SpeedReport implements Runnable {
		final DownloadTask task;
		final double speed;

		SpeedReport(DownloadTask task, double speed) {
			this.task = task;
			this.speed = speed;
		}

		@Override
		public void run() {
			// Sends the task path and the speed in KB/s as a dev_download_speed tracking event.
			UaMap uaMap = UaTracker.newUaMap();
			uaMap.put("path", task.getPath());
			uaMap.put("dev_value", speed);
			UaTracker.trackEnumEvent(UaEvent.dev_download_speed, uaMap);
		}
	}
}
