/*
 * Takes the pool's callbacks, which arrive on download threads, and replays them on the Handler's
 * thread. Each event is posted as a Runnable that reads the receiver field only when it runs. The
 * receiver and key are volatile, so a change made from another thread is seen by later posts. The
 * key is used only to label the success and failure log lines.
 */
package app.wallpaper;

import android.os.Handler;

/**
 * Moves the pool's reports onto the handler's thread and hands them to the current receiver.
 * Loading reports closer together than the rate (ms) are dropped, except the last one.
 */
public class HandlerCallback extends Callback {
    private final Logger logger = LoggerFactory.getLogger(HandlerCallback.class);
    private final Handler handler;
    private volatile Callback receiver;
    private volatile String key;
    /**
     * Minimum gap in milliseconds between forwarded loading reports; 0 lets every report through.
     */
    private int rate;
    /**
     * Time of the last forwarded loading report; only onLoading reads and sets it.
     */
    private long lastLoading;

    public HandlerCallback(Handler handler) {
        this.handler = handler;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /** A later receiver takes over; reports already posted go to the one current when they run. */
    public void setReceiver(Callback receiver) {
        this.receiver = receiver;
    }

    public Callback getReceiver() {
        return receiver;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onStart();
            }
        });
    }

    @Override
    public void onLoading(final long total, final long current, final boolean isUploading) {
        long now = System.currentTimeMillis();
        // A report with current at or above total always passes, so the final progress is never
        // dropped. With rate 500 and reports 0, 200 and 600 ms after an earlier forwarded one, the
        // first is dropped only if that gap is under 500; the 200 ms report after a forwarded one
        // is dropped and the 600 ms one passes.
        if (current < total && now - lastLoading < rate) {
            return;
        }
        lastLoading = now;
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onLoading(total, current, isUploading);
            }
        });
    }

    @Override
    public void onStop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onStop();
            }
        });
    }

    @Override
    public void onSuccess(final DownloadResult result) {
        logger.debug("[onSuccess] [key:{}] [file:{}]", key, result.getFile());
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onSuccess(result);
            }
        });
    }

    @Override
    public void onFailure(final HttpError error, final String message) {
        logger.debug("[onFailure] [key:{}] [code:{}]", key, error.getCode());
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.onFailure(error, message);
            }
        });
    }
}
