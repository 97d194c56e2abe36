/*
 * Runs one HTTP download on a pool thread and reports each phase through its Callback. run can
 * resume a partial file with a Range header and copies the body in 8 KB chunks while reporting
 * progress. It ends by calling onSuccess, onFailure or onStop. The volatile fields let a stop or
 * priority change from another thread reach the running loop and the queue.
 */
package app.wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download run by the pool: a GET of the url (with its parameters) written to savePath. With
 * range support an existing file is resumed by a Range request and a 206 reply is appended.
 */
public class DownloadHandler implements Runnable, Comparable<DownloadHandler> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final Logger logger = LoggerFactory.getLogger(DownloadHandler.class);
    private final DownloadPool pool;
    private final String url;
    private final String savePath;
    private final RequestParams params;
    private final boolean rangeSupport;
    private final boolean cancelSupport;
    private final Callback callback;
    /**
     * Creation order, taken from the shared counter, breaks ties between equal priorities, so
     * earlier handlers sort first.
     */
    private final long sequence = SEQUENCE.incrementAndGet();
    private volatile DownloadState state = DownloadState.WAITING;
    private volatile Priority priority = Priority.NORMAL;
    private volatile boolean stopped;

    DownloadHandler(DownloadPool pool, String url, String savePath, RequestParams params,
            boolean rangeSupport, boolean cancelSupport, Callback callback) {
        this.pool = pool;
        this.url = url;
        this.savePath = savePath;
        this.params = params;
        this.rangeSupport = rangeSupport;
        this.cancelSupport = cancelSupport;
        this.callback = callback;
    }

    public DownloadState getState() {
        return state;
    }

    public Callback getCallback() {
        return callback;
    }

    public Priority getPriority() {
        return priority;
    }

    /** A download still waiting in the pool takes its new place in the queue. */
    public void setPriority(Priority priority) {
        this.priority = priority;
        // Only a queued handler is requeued; a running or finished one just keeps the new value.
        if (state == DownloadState.WAITING) {
            pool.requeue(this);
        }
    }

    public boolean isRangeSupport() {
        return rangeSupport;
    }

    /**
     * Stops a download that supports cancelling: a waiting one leaves the queue at once, a running
     * one stops before its next write. Both report onStop.
     */
    public void stop() {
        // Without cancel support a stop is ignored and the download runs on.
        if (!cancelSupport) {
            return;
        }
        stopped = true;
        // A successful remove means the handler was still queued and will not run, so onStop is
        // reported here. Otherwise the running loop sees stopped and reports it.
        if (pool.remove(this)) {
            state = DownloadState.CANCELLED;
            callback.onStop();
        }
    }

    @Override
    public int compareTo(DownloadHandler other) {
        int c = priority.compareTo(other.priority);
        return c != 0 ? c : Long.compare(sequence, other.sequence);
    }

    @Override
    public void run() {
        // Covers a stop that arrived after the handler left the queue but before it started.
        if (stopped) {
            state = DownloadState.CANCELLED;
            callback.onStop();
            return;
        }
        state = DownloadState.STARTED;
        callback.onStart();
        File file = new File(savePath);
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Resume point: the size of the file already on disk, used only with range support; 0
            // means a full download.
            long existing = rangeSupport && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(params.appendTo(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            logger.debug("[download] [url:{}] [code:{}] [existing:{}]", url, code, existing);
            // Any status of 300 or more that reaches here fails the download with that code and
            // message.
            if (code >= 300) {
                state = DownloadState.FAILURE;
                String message = conn.getResponseMessage();
                callback.onFailure(new HttpError(code, message, null), message);
                return;
            }
            // Appending happens only on a 206 reply. A 200 reply to a Range request rewrites the
            // file from the start and counts from 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = conn.getContentLength();
            // Content-Length covers only the rest. Resuming at 1000 bytes with a 4000-byte body
            // gives total 5000, with progress starting at 1000. An unknown length, which
            // getContentLength reports as -1, keeps total at -1.
            long total = length < 0 ? -1 : length + current;
            byte[] buffer = new byte[8192];
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file, append);
                try {
                    state = DownloadState.LOADING;
                    callback.onLoading(total, current, false);
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked before each write, so the chunk just read is dropped and the
                        // partial file stays on disk; the finally blocks still close both streams
                        // and disconnect.
                        if (stopped) {
                            state = DownloadState.CANCELLED;
                            callback.onStop();
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        callback.onLoading(total, current, false);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // With an unknown length, one last progress call reports the final size as both total
            // and current.
            if (total < 0) {
                callback.onLoading(current, current, false);
            }
            state = DownloadState.SUCCESS;
            callback.onSuccess(new DownloadResult(file));
        } catch (IOException e) {
            // Network and file errors report code 0, since no HTTP status applies.
            logger.warn("[download] [url:{}] failed", url, e);
            state = DownloadState.FAILURE;
            callback.onFailure(new HttpError(0, e.getMessage(), e), e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
