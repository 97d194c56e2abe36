package app.wallpaper;

import android.os.Handler;

/**
 * The DownloadTask of one download key: runs on the manager's thread and turns the task's steps
 * into the manager's broadcasts to every registered callback.
 */
class ProgressReceiver extends DownloadTask {
    private final DownloadManager manager;
    private final String path;
    private final String key;
    private long totalLength;
    private long startMillis = System.currentTimeMillis();
    private boolean canceled;

    ProgressReceiver(DownloadManager manager, Handler handler, String path, String key) {
        super(handler);
        this.manager = manager;
        this.path = path;
        this.key = key;
    }

    /** A canceled task reports its stop as onCancel instead of onPause. */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    protected void onStatusChanged(DownloadState state) {
        manager.setState(key, state);
    }

    @Override
    protected void onProgress(long current, long total) {
        manager.broadcastProgress(key, current, total);
        manager.broadcastSpeed(key, current, System.currentTimeMillis() - startMillis);
    }

    @Override
    protected void onError(TaskException exception) {
        manager.broadcastException(key, exception);
    }

    @Override
    protected void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    protected void onTotalLengthChanged(long oldTotal, long newTotal) {
        manager.setLength(key, newTotal);
    }

    @Override
    protected long getCurrentLength() {
        return totalLength;
    }

    @Override
    protected String getKey() {
        return key;
    }

    @Override
    protected void startDownload() {
        startMillis = System.currentTimeMillis();
        manager.broadcastStart(key);
    }

    @Override
    protected void restartDownload() {
        startMillis = System.currentTimeMillis();
        manager.broadcastRetry(key);
    }

    @Override
    protected void onDone() {
        manager.broadcastComplete(key);
        onFinish();
    }

    @Override
    protected void pauseDownload() {
        if (canceled) {
            manager.broadcastCancel(key);
        } else {
            manager.broadcastPause(key);
        }
        onFinish();
    }

    /** The download stopped without an answer from the server; it can be resumed later. */
    @Override
    protected void resumeDownload() {
        manager.broadcastError(key);
    }

    @Override
    protected void onFinish() {
        manager.removeKey(key);
    }

    @Override
    protected void onLowDiskSpace(long freeBytes) {
        log.warn("[onLowDiskSpace] [key:{}] [free:{}]", key, freeBytes);
    }

    @Override
    protected boolean supportsResume() {
        return getListener() != null && getListener().isRangeSupport();
    }

    @Override
    public String getPath() {
        return path;
    }
}
