/*
 * Builds a fresh lock-screen engine for each test and drives it in two ways: through its Java
 * methods, and through C2JavaFacade.calljavaService with requests built as action maps. Results
 * are read from the renderer behind EngineHolder's engine. Actions reach that renderer
 * asynchronously, so flush sends a marker and waits for it before any assertion. The static
 * helpers here are package-visible and are also used by FlashManagerTest. Tests cover the create
 * action and its flags, unlock order, each native handler, the persist folder, applier order and
 * refused calls.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenrovel.jni.C2JavaFacade;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import org.apache.http.entity.sdk.IOperationCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The lock-screen engine through EngineApi, and native calls through C2JavaFacade. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new engine (the process keeps one) drawing on a 480x800 surface. */
    static LockScreenEngine freshEngine(final FeatureSwitch[] defaults, final FeatureSwitch[] switches) throws Exception {
        // The private static instance field is reached by reflection; an existing engine's surface
        // is detached and the field cleared, so create builds a new engine.
        Field instance = LockScreenEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((LockScreenEngine) instance.get(null)).detachSurface();
            instance.set(null, null);
        }
        // The config hands back the given switch arrays, which may be null, and a null callback.
        LockScreenEngine engine = (LockScreenEngine) LockScreenEngine.create(RuntimeEnvironment.getApplication(), new EngineConfig() {
            public FeatureSwitch[] getSwitches() { return switches; }
            public FeatureSwitch[] getDefaultSwitches() { return defaults; }
            public String getVersion() { return "test"; }
            public IOperationCallback getCallback() { return null; }
        });
        SurfaceHolder holder = ((SurfaceView) engine.createDefaultView()).getHolder();
        // Reports the surface as created and then sized 480x800, as a real SurfaceView would, so
        // the renderer has a surface to draw on.
        engine.getRenderEngine().surfaceCreated(holder);
        engine.getRenderEngine().surfaceChanged(holder, 0, 480, 800);
        return engine;
    }

    static SelrorixRenderRenderer renderer() {
        return ((RenderEngine) EngineHolder.getEngine().getRenderEngine()).renderer;
    }

    /** Everything forwarded before has reached the renderer once this marker has. */
    static void flush() throws InterruptedException {
        final IActionMap marker = map("flush");
        marker.setEvent("empty");
        EngineHolder.getEngine().forwardAction(marker);
        // Compares by identity, so only this exact marker ends the wait.
        WallpaperHost.waitFor(() -> renderer().getActions().stream().anyMatch(a -> a == marker));
    }

    static IActionMap map(String action, String... keyValues) {
        IActionMap map = ActionParcelCreator.createActionMap();
        map.setAction(action);
        // Arguments are read in key/value pairs, and an odd trailing key is ignored;
        // map("i18nMessage", "format", "zz") gives action i18nMessage with format set to "zz".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], ActionParcelCreator.createStringAction(keyValues[i + 1]));
        }
        return map;
    }

    static IAction call(String id, IActionMap map) {
        return C2JavaFacade.getInstance().calljavaService(id, map);
    }

    private static String phone(String action, String key) {
        IAction result = call("phone_system_event", map(action));
        // A null key means the handler returned a plain string; otherwise the value is read from
        // the returned map.
        return key == null ? result.getStringValue() : ((IActionMap) result).getString(key, null);
    }

    private static boolean flag(IActionMap map, String key) {
        // Reads one boolean from the function_switch map inside the create action.
        return ((IBooleanAction) map.getActionMap("function_switch").getValueByKey(key)).getValue();
    }

    @Test
    public void loadSendsOneCreateActionWithFlagsAndStateThenReportsShown() throws Exception {
        LockScreenEngine engine = freshEngine(new FeatureSwitch[]{FeatureSwitch.engine_fast},
                new FeatureSwitch[]{FeatureSwitch.render_show_status});
        engine.switchResState(ResState.lockScreen_magazine);
        String path = PathUtils.getPath("wallpaper/lock_en");
        CountDownLatch shown = new CountDownLatch(1);
        engine.loadResOfType(path, ResType.xml, shown::countDown);
        assertTrue(shown.await(5, TimeUnit.SECONDS));
        // Loading sends exactly one action to the renderer, the create action.
        assertEquals(1, renderer().getActions().size());
        IActionMap create = (IActionMap) renderer().getActions().get(0);
        assertEquals(path, create.getString("res_path", null));
        assertEquals("xml", create.getString("res_type", null));
        assertEquals("lock_screen", create.getString("process_state", null));
        assertEquals("1", create.getString("isMagazine", null));
        assertEquals(PathUtils.getRootPath(), create.getString("root_path", null));
        // debug_mode and the default engine_fast are on, while engine_jump_unlock, which was given
        // in neither array, is off.
        assertTrue(flag(create, "debug_mode") && flag(create, "engine_fast") && !flag(create, "engine_jump_unlock"));
        CountDownLatch bundleShown = new CountDownLatch(1);
        engine.loadRes(PathUtils.getPath("wallpaper/lock_b"), bundleShown::countDown);
        assertTrue(bundleShown.await(5, TimeUnit.SECONDS));
        try {
            // A null type must throw before anything is sent, so the action count above is not
            // disturbed.
            engine.loadResOfType(path, null, null);
            fail("a null type is refused");
        } catch (Exception expected) {
            // before anything is sent
        }
        engine.clearRes();
        flush();
        // clearRes tells the renderer "clearResource" and clears the stored resource path.
        assertTrue(renderer().getReceived().contains("clearResource") && engine.getResPath() == null);
    }

    @Test
    public void unlockRunsRunnablesThenUnlocksThroughTheChecker() throws Exception {
        LockScreenEngine engine = freshEngine(null, null);
        final int[] ran = {0};
        engine.addUnlockRunnable(() -> ran[0]++);
        engine.setUnlockChecker(type -> ran[0] == 1);
        // The checker refuses the first call and allows the second, while the runnable runs on
        // both, so ran ends at 2 and only one home start is recorded.
        engine.unlockToHome();
        assertNull(shadowOf(app).getNextStartedActivity());
        engine.unlockToHome();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(2, ran[0]);
        engine.notifyLockScreenIn();
        engine.enableSound(false);
        flush();
        List<String> received = renderer().getReceived();
        int out = received.indexOf("action lock_screen/out");
        // The out action appears in the received lines before the in action.
        assertTrue(out >= 0 && received.indexOf("action lock_screen/in") > out);
        // The sound switch reaches the renderer asynchronously, hence the wait.
        WallpaperHost.waitFor(() -> !renderer().isSoundEnabled());
    }

    @Test
    public void nativeCallsReachEachHandler() throws Exception {
        LockScreenEngine engine = freshEngine(null, null);
        final List<String> events = new ArrayList<String>();
        engine.setAppInfoProvider(new AppInfoProvider() {
            public String getUserId() { return "u7"; }
            public String getSoftVersion() { return ""; }
            public String getProductName() { return ""; }
            // Each event is recorded as action + id + name; "lua_errornullw1" shows that lua_error
            // passes wallpaper_id as name and no id.
            public void onEvent(String action, Map map) { events.add(action + map.get("id") + map.get("name")); }
        });
        engine.setPhoneInfoProvider(new PhoneInfoProvider() {
            public int getUnreadCount() { return 3; }
            public int getMissCallCount() { return 5; }
            public String getOwnerInfo() { return "owner"; }
        });
        // i18nMessage returns the format string unchanged, "zz".
        assertEquals("zz", call("message", map("i18nMessage", "format", "zz")).getStringValue());
        assertEquals(java.util.Locale.getDefault().getLanguage(), call("message", map("i18NLanguage")).getStringValue());
        call("lua_stat", map("stat", "ua_event", "tap", "id", "5"));
        call("phone_system_event", map("lua_error", "wallpaper_id", "w1", "message", "bad"));
        assertEquals("[tap5null, lua_errornullw1]", events.toString());
        assertEquals("u7", phone("userid", "userid"));
        assertEquals("3", phone("sms_unread", "num"));
        assertEquals("5", phone("call_missed", "num"));
        assertEquals("owner", phone("get_owner_info", null));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Robolectric's SIM state is mapped to "absent" and then "ready".
        assertEquals("absent", phone("simcard", "status"));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("ready", phone("simcard", "status"));
        call("phone_system_event", map("screen_shot", "path", "shot.jpg", "type", "png"));
        flush();
        // The screenshot path is resolved under PathUtils and sent with type and size 0x0.
        assertTrue(renderer().getReceived().contains("screenshot " + PathUtils.getPath("shot.jpg") + " png 0x0"));
        assertEquals("true", call("viberate", map("v")).getStringValue());
        // viberate returns "true" and vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        call("open_edittext", map("", "default_content", "hi"));
        Intent edit = shadowOf(app).getNextStartedActivity();
        // open_edittext starts an intent that resolves to EditTextActivity.
        assertEquals(EditTextActivity.class.getName(), app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        // The EditText is child 0 of the content view.
        EditText field = (EditText) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("hi", field.getText().toString());
        field.setText("typed");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        flush();
        // DONE finishes the activity and sends the typed text to the renderer as content.
        assertTrue(activity.isFinishing() && renderer().getActions().stream().anyMatch(a -> a instanceof IActionMap
                && "typed".equals(((IActionMap) a).getString("content", null))));
        call("wallpaper_preview", map("screen_shot_end"));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        call("lock_screen", map("out", "target", "camera"));
        // lock_screen out with target camera starts the still-image camera.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        engine.switchResState(ResState.lockScreen);
        // After switching to the lockScreen state, get_status reports "in".
        assertEquals("in", ((IActionMap) call("lock_screen", map("get_status"))).getString("status", null));
        call("battery_change", map("switch_on"));
        // switch_on registers a receiver for battery-changed broadcasts.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        call("battery_change", map("switch_off"));
    }

    @Test
    public void persistStaysInItsFolderAppliersRunFirstAndRefusedCallsGiveNull() throws Exception {
        LockScreenEngine engine = freshEngine(null, null);
        IActionMap set = map("set", "key", "k1");
        // The data value is itself a map, so the stored record is {a: 1}.
        set.put("data", map("", "a", "1"));
        call("persist", set);
        assertEquals("1", ((IActionMap) call("persist", map("get", "key", "k1"))).getString("a", null));
        set.put("key", ActionParcelCreator.createStringAction("../../escaped"));
        call("persist", set);
        // A key containing ../ must not create a file at the path that key would name.
        assertFalse(new File(PathUtils.getPath("action_../../escaped.txt")).exists());
        call("persist", map("delete", "key", "k1"));
        // After delete, get returns null rather than an empty map.
        assertNull(call("persist", map("get", "key", "k1")));

        final List<String> order = new ArrayList<String>();
        // Swaps in, by reflection, a single throwing applier for message calls.
        Field appliers = LockScreenEngine.class.getDeclaredField("eventHandlers");
        appliers.setAccessible(true);
        ((Map<ActionType, Set<ActionApplier>>) appliers.get(engine)).put(ActionType.message,
                Collections.<ActionApplier>singleton(new ActionApplier() {
                    public void apply(IActionMap param) {
                        order.add("applier");
                        throw new IllegalStateException("logged; the handler still runs");
                    }

                    public ActionType getType() { return ActionType.message; }
                }));
        order.add(call("message", map("i18nMessage", "format", "handler")).getStringValue());
        // The applier runs before the handler, and its exception does not stop the handler's
        // result.
        assertEquals("[applier, handler]", order.toString());
        // An unknown service id returns null.
        assertNull(call("wallpaper.ad.next", map("i18nMessage", "format", "x")));
        // A parameter that is not a map is refused with null.
        assertNull(C2JavaFacade.getInstance().calljavaService("message", ActionParcelCreator.createStringAction("x")));
    }
}
