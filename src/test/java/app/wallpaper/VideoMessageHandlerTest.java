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
    public void eachCodeReachesItsHelperCallAndCallbacksGoBack() {
        SelrorixVideoHelper helper = new SelrorixVideoHelper();
        VideoMessageHandler handler = new VideoMessageHandler(helper);
        handler.obtainMessage(0, 4, 0).sendToTarget();
        handler.obtainMessage(2, 4, 1, "/sdcard/a.mp4").sendToTarget();
        handler.obtainMessage(3, 4, 0, new Rect(1, 2, 30, 40)).sendToTarget();
        handler.obtainMessage(4, 4, 0).sendToTarget();
        handler.obtainMessage(5, 4, 0).sendToTarget();
        handler.obtainMessage(6, 4, 0).sendToTarget();
        handler.obtainMessage(8, 4, 1500).sendToTarget();
        handler.obtainMessage(9, 4, 1).sendToTarget();
        handler.obtainMessage(9, 4, 2).sendToTarget();
        handler.obtainMessage(10, 4, 0).sendToTarget();
        handler.obtainMessage(11, 4, 1).sendToTarget();
        handler.obtainMessage(12, 4, 0, new Rect(0, 0, 720, 1280)).sendToTarget();
        handler.obtainMessage(7, 4, 0).sendToTarget();
        handler.obtainMessage(1, 4, 0).sendToTarget();
        handler.obtainMessage(1000).sendToTarget();
        handler.obtainMessage(99, 4, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = Arrays.asList("create 4", "source 4 1 /sdcard/a.mp4", "rect 4 1,2,30,40",
                "start 4", "pause 4", "resume 4", "seek 4 1500", "visible 4 true", "visible 4 false",
                "restart 4", "keepRatio 4 true", "fullScreen 4 false 720x1280", "stop 4", "remove 4",
                "background");
        assertEquals(expected, helper.getCalls());

        new VideoCallbackTask(helper, 3, 42).run();
        List<String> back = SelrorixVideoHelper.getCallbacks();
        assertEquals("3,42", back.get(back.size() - 1));
    }
}
