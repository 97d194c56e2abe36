/*
 * Shows flash props over a visible live wallpaper whose current id is "7", and checks which
 * "flash_props_show"/"show" actions reach the renderer. flashesShown flushes pending actions and
 * then filters for them. While the user is locked nothing is shown. After unlock and
 * notifyShowFlash, one action appears with its path and click count. A click sent from the native
 * side broadcasts ACTION_HANDLE_CONTENT, an id list without "7" adds nothing, and an empty list
 * shows again.
 */
package app.wallpaper;

import static app.wallpaper.LockScreenEngineTest.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Flash props over the visible live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class FlashManagerTest {

    private static List<IActionMap> flashesShown() throws InterruptedException {
        // Flushing first makes sure every earlier show action has reached the renderer before
        // counting.
        LockScreenEngineTest.flush();
        List<IActionMap> shown = new ArrayList<IActionMap>();
        for (IAction action : LockScreenEngineTest.renderer().getActions()) {
            IActionMap map = (IActionMap) action;
            if ("flash_props_show".equals(map.getEvent()) && "show".equals(map.getAction())) {
                shown.add(map);
            }
        }
        return shown;
    }

    @Test
    public void showsOncePerIdAfterBootRetriesAndClickRunsContentHandler() throws Exception {
        WallpaperState.setCurrentId("7");
        WallpaperHost host = WallpaperHost.start(null);
        host.setVisible(true);
        UserManager users = (UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE);
        shadowOf(users).setUserUnlocked(false);
        FlashManager flash = ModuleSwitch.getFlashManager();

        flash.showFlashProps("42", 2L, "3,7", "1");
        // While the user is locked the call shows nothing.
        assertEquals(0, flashesShown().size());
        shadowOf(users).setUserUnlocked(true);
        flash.notifyShowFlash();
        flash.showFlashProps("42", 2L, "3,7", "1");
        List<IActionMap> shown = flashesShown();
        assertEquals(1, shown.size());
        // The content path is flash_content_ plus the id, under the root path.
        assertEquals(PathUtils.getRootPath() + "content/flash_content_42", shown.get(0).getString("path", null));
        assertEquals(1, shown.get(0).getInt("click_num", 0));

        LockScreenEngineTest.call("flash_props_show", map("click"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent handled = sent.get(sent.size() - 1);
        // A click on the shown prop reaches the content handler as a broadcast carrying the id and
        // type.
        assertEquals(RequestCallFactory.ACTION_HANDLE_CONTENT, handled.getAction());
        assertEquals("42", handled.getStringExtra("id"));
        assertEquals("flash_content", handled.getStringExtra("type"));

        flash.showFlashProps("42", 2L, "77", "1");
        // "77" does not include current id "7", so the count stays at 1.
        assertEquals(1, flashesShown().size());
        flash.showFlashProps("42", 2L, "", "1");
        // An empty id list shows the prop again, bringing the count to 2.
        assertEquals(2, flashesShown().size());
    }
}
