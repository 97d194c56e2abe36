package app.wallpaper;
import android.view.MotionEvent;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
  @Test public void run() throws Exception {
    WallpaperHost h = WallpaperHost.start(null);
    System.out.println("XX state after attach " + h.state());
    Thread.sleep(500); WallpaperHost.idle();
    System.out.println("XX state " + h.state());
    h.setVisible(true);
    System.out.println("XX state vis " + h.state());
    h.touch(MotionEvent.ACTION_DOWN, 10, 20);
    h.touch(MotionEvent.ACTION_UP, 10, 20);
    h.tap(10, 20);
    Thread.sleep(500); WallpaperHost.idle();
    for (String s : WallpaperHost.renderer().getReceived()) System.out.println("XX R " + s);
  }
}
