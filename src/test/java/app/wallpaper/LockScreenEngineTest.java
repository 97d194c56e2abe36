package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selrorix.dynamic.view.WrapperEngineView;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J12: the lock-screen engine through EngineApi. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenEngineTest {

    @Test
    public void loadSendsOneCreateActionWithFlagsAndStateThenReportsShown() throws Exception {
        LockScreenEngine engine = EngineTestSupport.freshEngine(new FeatureSwitch[]{FeatureSwitch.engine_fast},
                new FeatureSwitch[]{FeatureSwitch.render_show_status});
        SelrorixRenderRenderer renderer = EngineTestSupport.renderer(engine);
        engine.switchResState(ResState.lockScreen_magazine);
        String path = PathUtils.getPath("wallpaper/lock_en");
        CountDownLatch shown = new CountDownLatch(1);
        engine.loadResOfType(path, ResType.xml, shown::countDown);
        assertTrue(shown.await(5, TimeUnit.SECONDS));

        assertEquals(1, renderer.getActions().size());
        IActionMap create = (IActionMap) renderer.getActions().get(0);
        assertEquals(path, create.getString("res_path", null));
        assertEquals("xml", create.getString("res_type", null));
        assertEquals("lock_screen", create.getString("process_state", null));
        assertEquals("1", create.getString("isMagazine", null));
        assertEquals(PathUtils.getRootPath(), create.getString("root_path", null));
        IActionMap switches = create.getActionMap("function_switch");
        assertTrue(((IBooleanAction) switches.getValueByKey("debug_mode")).getValue());
        assertTrue(((IBooleanAction) switches.getValueByKey("engine_fast")).getValue());
        assertFalse(((IBooleanAction) switches.getValueByKey("engine_jump_unlock")).getValue());
        assertEquals(path, engine.getResPath());

        try {
            engine.loadResOfType(path, null, null);
            fail("a null type is refused");
        } catch (Exception expected) {
            // refused before anything is sent
        }
        engine.clearRes();
        engine.switchResState(ResState.wallpaper);
        engine.loadRes("assets/fenrovel", null);
        EngineTestSupport.flush(engine);
        assertEquals("assets/fenrovel", engine.getResPath());
        IActionMap second = (IActionMap) renderer.getActions().get(1);
        assertEquals("wallpaper", second.getString("process_state", null));
        assertEquals("res_bundle", second.getString("res_type", null));
        assertTrue(renderer.getReceived().contains("clearResource"));
    }

    @Test
    public void unlockRunsRunnablesThenUnlocksThroughCheckerAndViewsAndSwitches() throws Exception {
        LockScreenEngine engine = EngineTestSupport.freshEngine(null, null);
        SelrorixRenderRenderer renderer = EngineTestSupport.renderer(engine);
        final List<UnlockType> asked = new ArrayList<UnlockType>();
        final int[] ran = {0};
        engine.addUnlockRunnable(() -> ran[0]++);
        engine.setUnlockChecker(type -> {
            asked.add(type);
            return asked.size() == 1;
        });
        engine.unlockToHome();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        engine.unlockToHome();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(2, ran[0]);
        assertEquals(UnlockType.home, asked.get(1));

        engine.notifyLockScreenIn();
        engine.enableSound(false);
        EngineTestSupport.flush(engine);
        List<String> received = renderer.getReceived();
        int out = received.indexOf("action lock_screen/out");
        assertTrue(out >= 0 && received.indexOf("action lock_screen/in") > out);
        assertFalse(renderer.isSoundEnabled());

        assertSame(engine.getEngineView(), engine.createView(true, true));
        assertTrue(engine.createDynamicView(RuntimeEnvironment.getApplication(), "com.selrorix.qiku.wallpaper")
                instanceof WrapperEngineView);
        try {
            engine.createDynamicView(RuntimeEnvironment.getApplication(), "other");
            fail("unknown partner");
        } catch (RuntimeException expected) {
            assertEquals("not_support_partner:other", expected.getMessage());
        }
    }
}
