package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void rescheduleRestartsTheDelayAndCancelDropsTheRun() {
        final AtomicInteger runs = new AtomicInteger();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        TaskExecutor executor = ModuleSwitch.getExecutor();
        executor.schedule(task, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        executor.reschedule(task, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, runs.get());

        executor.schedule(task, 1000);
        executor.cancel(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, runs.get());
    }

    @Test
    public void executeRunsInTheBackgroundAndPostOnTheMainThread() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());

        final AtomicReference<Thread> main = new AtomicReference<>();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                main.set(Thread.currentThread());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), main.get());
    }
}
