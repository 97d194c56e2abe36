/*
 * Tests the small helpers the app's classes rest on, one behaviour per test. These are slot
 * dispatch, queue draining, reflective calls that fall back to a default, typeface caching by
 * path, enum parsing, animation set accessors, the shared excluded-paper set, and a battery event
 * map surviving a Parcel. The last test checks how a touch listener ends a gesture once disabled.
 * Shared static state is reset at the end of a test where the test changes it.
 */
package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The small parts the app's classes rest on. */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void dispatcherHandsEachSlotItsLatestRegistration() {
        final List<String> seen = new ArrayList<String>();
        ActionDispatcher dispatcher = new ActionDispatcher(new ActionListener() {
            @Override
            public void onAction(String event, String action, IAction[] args) {
                seen.add(event + "/" + action + "/" + args.length);
            }
        });
        IAction[] args = {ActionParcelCreator.createIntegerAction(1)};
        // Before any registration, dispatching reaches no listener.
        dispatcher.dispatch(ActionSlot.entry, args);
        dispatcher.register(ActionSlot.entry, "lock_screen", "in");
        // A second registration for the same slot replaces the first, so only out is delivered.
        dispatcher.register(ActionSlot.entry, "lock_screen", "out");
        dispatcher.dispatch(ActionSlot.entry, args);
        // The callback slot has nothing registered, so the count stays at 1.
        dispatcher.dispatch(ActionSlot.callback, args);
        assertEquals(1, seen.size());
        assertEquals("lock_screen/out/1", seen.get(0));
    }

    @Test
    public void queueDrainsInOrderIncludingTasksAddedWhileDraining() {
        final RunnableQueue queue = new RunnableQueue();
        final StringBuilder order = new StringBuilder();
        // The first task enqueues c while the queue is draining; the same drain runs it after b,
        // giving abc.
        queue.enqueue(new Runnable() {
            public void run() {
                order.append('a');
                queue.enqueue(new Runnable() {
                    public void run() {
                        order.append('c');
                    }
                });
            }
        });
        queue.enqueue(() -> order.append('b'));
        queue.drainEvents();
        assertEquals("abc", order.toString());
        queue.enqueue(() -> order.append('x'));
        // clearEvents drops x before it runs, so the string stays abc.
        queue.clearEvents();
        queue.drainEvents();
        assertEquals("abc", order.toString());
    }

    @Test
    public void reflectInvokerCallsTheTargetAndGivesTheTypeDefaultOnFailure() throws Exception {
        // On success the invoker returns the method's result, 3 for the length of abc.
        assertEquals(3, ReflectInvoker.invokeMethod("abc", String.class.getMethod("length"), null));
        // parseInt of x throws, and the invoker returns 0, the int default, instead of the
        // exception.
        assertEquals(0, ReflectInvoker.invokeMethod(1,
                Integer.class.getMethod("parseInt", String.class), new Object[] {"x"}));
        // short is a primitive too: null here would fail a proxy that unboxes it
        assertEquals((short) 0, ReflectInvoker.invokeMethod((short) 1,
                Short.class.getMethod("parseShort", String.class), new Object[] {"x"}));
    }

    @Test
    public void typefaceIsLoadedOnceAndKept() throws Exception {
        // Copies the bundled font to a temporary file, since the cache loads by file path.
        File font = File.createTempFile("clock", ".ttf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Typeface typeface = TypefaceCache.getTypeface(RuntimeEnvironment.getApplication(), font.getPath());
        assertNotNull(typeface);
        // The second call passes no context and must return the same Typeface, found by path
        // alone.
        assertSame(typeface, TypefaceCache.getTypeface(null, font.getPath()));
    }

    @Test
    public void smallValueParts() {
        // With a null value this returns normally; otherwise the test would stop here.
        DebugAssert.assertNotNull("a", null);
        assertEquals(UnlockType.sms, UnlockType.parse("sms"));
        // unlock, null and upper-case SMS all give home; only the exact lower-case name gives sms.
        assertEquals(UnlockType.home, UnlockType.parse("unlock"));
        assertEquals(UnlockType.home, UnlockType.parse(null));
        assertEquals(UnlockType.home, UnlockType.parse("SMS"));
        String[] names = {"a", "b", "c"};
        AnimationSet set = new AnimationSet(4, 10, names);
        // For arguments 4, 10 and three names, the total is 30 and the stride is 4.
        assertEquals(30, AnimationSet.getTotal(set));
        assertEquals(4, AnimationSet.getStride(set));
        assertArrayEquals(names, AnimationSet.getNames(set));
        ExcludedPapers.getExcludedPapers().add("p1");
        assertTrue(ExcludedPapers.getExcludedPapers().contains("p1"));
        // The excluded set is shared across the process, so it is emptied so that later tests are
        // not affected.
        ExcludedPapers.getExcludedPapers().clear();
    }

    @Test
    public void batteryEventBecomesAMapThatSurvivesAParcel() {
        IActionMap map = new BatteryChangeEvent("switch_on", 42).toActionMap();
        Parcel parcel = Parcel.obtain();
        // Writes the map, rewinds to position 0 and reads it back with the test's class loader so
        // its class resolves.
        parcel.writeParcelable(map, 0);
        parcel.setDataPosition(0);
        IActionMap back = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        // The event is the battery_change name, the action is the first constructor argument and
        // power is the second, 42.
        assertEquals(ActionType.battery_change.name(), back.getEvent());
        assertEquals("switch_on", back.getAction());
        assertEquals(42, back.getInt("power", -1));
    }

    @Test
    public void disabledTouchListenerCancelsTheOpenGestureOnce() {
        final List<Integer> handled = new ArrayList<Integer>();
        // Only handleTouch is checked; the other members are empty stubs.
        AbstractTouchListener listener = new AbstractTouchListener() {
            @Override
            protected boolean handleTouch(MotionEvent event) {
                handled.add(event.getAction());
                return true;
            }

            public void setViewport(float l, float r, float t, float b, int w, int h) {
            }

            public void onSurfaceCreated(SurfaceHolder holder) {
            }

            public boolean loadTexture(String path, String name, int w, int h) {
                return false;
            }

            public void onSurfaceDestroyed(SurfaceHolder holder) {
            }

            public void surfaceCreated(SurfaceHolder holder) {
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            public void onPause(SurfaceHolder holder) {
            }

            public void onResume(SurfaceHolder holder) {
            }

            public void takeScreenshot(String path, String format, int w, int h) {
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(listener.onTouch(view, down));
        // Disabled mid-gesture, the next event reaches handleTouch as one ACTION_CANCEL and
        // onTouch returns false; later events never reach handleTouch.
        listener.setEnabled(false);
        MotionEvent move = MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 2, 2, 0);
        assertFalse(listener.onTouch(view, move));
        assertFalse(listener.onTouch(view, move));
        // Two entries: the original down and the single cancel.
        assertEquals(2, handled.size());
        assertEquals(MotionEvent.ACTION_DOWN, (int) handled.get(0));
        assertEquals(MotionEvent.ACTION_CANCEL, (int) handled.get(1));
    }
}
