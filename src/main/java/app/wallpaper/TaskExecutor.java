package app.wallpaper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one executor: background work on a small thread pool, and runnables posted to the main
 * looper, now or after a delay. A delayed runnable can be cancelled, or rescheduled, which cancels
 * the pending run before posting it again.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;

    private final ExecutorService background;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        background = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** Runs the runnable on a background thread. */
    public void execute(Runnable runnable) {
        background.execute(runnable);
    }

    /** Runs a timed work unit on a background thread: attaches it, then handles its extras. */
    public void execute(final HostBridge task) {
        background.execute(new Runnable() {
            @Override
            public void run() {
                task.attach(ModuleSwitch.getAppContext());
                task.handle(task.getExtras());
            }
        });
    }

    /** Runs the runnable on the main thread, after what is already queued there. */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs the runnable on the main thread after the delay. */
    public void schedule(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Hands the runnable to a background thread after the delay. */
    public void executeDelayed(final Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

    /** Drops pending delayed runs of the runnable, then schedules it again. */
    public void reschedule(Runnable runnable, long delayMillis) {
        cancel(runnable);
        schedule(runnable, delayMillis);
    }

    /** Drops pending runs of the runnable that were scheduled or posted. */
    public void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
