package app.wallpaper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs downloads on its own threads, as many at once as its size (3 to start); the rest wait,
 * higher priority first.
 */
public class DownloadPool {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    public DownloadPool() {
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "download-pool-" + THREADS.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    public DownloadHandler startDownload(String url, String savePath, RequestParams requestParams,
            boolean rangeSupport, boolean cancelSupport, Callback callback) {
        DownloadHandler handler = new DownloadHandler(this, url, savePath, requestParams, rangeSupport,
                cancelSupport, callback);
        executor.execute(handler);
        return handler;
    }

    /** True when every thread of the pool is running a download. */
    public boolean isFull() {
        return executor.getActiveCount() >= executor.getCorePoolSize();
    }

    public int getPoolSize() {
        return executor.getCorePoolSize();
    }

    public synchronized void setPoolSize(int size) {
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        } else {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        }
    }

    /** Takes a waiting download out of the queue; false when it has already left it. */
    boolean remove(DownloadHandler handler) {
        return executor.remove(handler);
    }

    void requeue(DownloadHandler handler) {
        if (executor.remove(handler)) {
            executor.execute(handler);
        }
    }
}
