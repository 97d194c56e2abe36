/*
 * Sends each message code for player id 4 to VideoMessageHandler on the main looper and checks
 * that the SelrorixVideoHelper calls come out in the same order. It then runs a VideoCallbackTask
 * directly and checks that its two values reach the helper's callback list.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import com.selrorix.render.lib.SelrorixVideoHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoMessageHandlerTest {

    @Test
    public void eachCodeReachesItsHelperCallAndEventsGoBack() {
        SelrorixVideoHelper helper = new SelrorixVideoHelper();
        VideoMessageHandler handler = new VideoMessageHandler(helper);
        // Each pair is {what, arg2}. The arg2 carries the seek position 1500 for code 8, the
        // visibility for code 9 (1 gives true, 2 gives false) and the keep-ratio flag for code 11.
        int[][] codes = {{0, 0}, {4, 0}, {5, 0}, {6, 0}, {8, 1500}, {9, 1}, {9, 2}, {10, 0}, {11, 1}, {7, 0}, {1, 0}};
        handler.obtainMessage(2, 4, 1, "/sdcard/a.mp4").sendToTarget();
        handler.obtainMessage(3, 4, 0, new Rect(1, 2, 30, 40)).sendToTarget();
        handler.obtainMessage(12, 4, 1, new Rect(0, 0, 720, 1280)).sendToTarget();
        for (int[] code : codes) {
            handler.obtainMessage(code[0], 4, code[1]).sendToTarget();
        }
        // Code 1000 carries no player id and still yields the final "background" call; code 99
        // adds nothing to the expected list.
        handler.obtainMessage(1000).sendToTarget();
        handler.obtainMessage(99, 4, 0).sendToTarget();
        // Nothing is handled until the main looper is idled, and the messages then run in the
        // order they were sent, which is the order of the expected list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("source 4 1 /sdcard/a.mp4", "rect 4 1,2,30,40", "fullScreen 4 true 720x1280",
                "create 4", "start 4", "pause 4", "resume 4", "seek 4 1500", "visible 4 true", "visible 4 false",
                "restart 4", "keepRatio 4 true", "stop 4", "remove 4", "background"), helper.getCalls());

        // The task runs synchronously, and its two ints show up as the last callback, "3,42".
        new VideoCallbackTask(helper, 3, 42).run();
        List<String> back = SelrorixVideoHelper.getCallbacks();
        assertEquals("3,42", back.get(back.size() - 1));
    }
}
