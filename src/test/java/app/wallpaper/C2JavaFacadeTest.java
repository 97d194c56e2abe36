package app.wallpaper;

import static app.wallpaper.EngineTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenrovel.jni.C2JavaFacade;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J13: native calls into Java through C2JavaFacade reach the engine's handlers. */
@RunWith(RobolectricTestRunner.class)
public class C2JavaFacadeTest {
    private final C2JavaFacade facade = C2JavaFacade.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    private IAction call(String id, IActionMap map) {
        return facade.calljavaService(id, map);
    }

    private IActionMap event(String action) {
        return (IActionMap) call("phone_system_event", map(action));
    }

    @Test
    public void eachHandlerAnswersItsCall() throws Exception {
        LockScreenEngine engine = EngineTestSupport.freshEngine(null, null);
        final List<String> events = new ArrayList<String>();
        engine.setAppInfoProvider(new AppInfoProvider() {
            public String getUserId() {
                return "u7";
            }

            public String getSoftVersion() {
                return "";
            }

            public String getProductName() {
                return "";
            }

            public void onEvent(String action, Map map) {
                events.add(action + map.get("id") + map.get("name"));
            }
        });
        engine.setPhoneInfoProvider(new PhoneInfoProvider() {
            public int getUnreadCount() {
                return 3;
            }

            public String getOwnerInfo() {
                return "owner";
            }
        });

        assertEquals("zz", call("message", map("i18nMessage", "format", "zz")).getStringValue());
        assertEquals(java.util.Locale.getDefault().getLanguage(), call("message", map("i18NLanguage")).getStringValue());
        call("lua_stat", map("stat", "ua_event", "tap", "id", "5"));
        call("phone_system_event", map("lua_error", "wallpaper_id", "w1", "message", "bad"));
        assertEquals("[tap5null, lua_errornullw1]", events.toString());

        assertEquals("u7", event("userid").getString("userid", null));
        assertEquals(3, event("sms_unread").getInt("num", 0));
        assertEquals("owner", call("phone_system_event", map("get_owner_info")).getStringValue());
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("24", call("phone_system_event", map("time_format")).getStringValue());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("absent", event("simcard").getString("status", null));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals("no_network", event("simcard").getString("status", null));
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("ready", event("simcard").getString("status", null));
        call("phone_system_event", map("screen_shot", "path", "shot.jpg", "type", "png"));
        EngineTestSupport.flush(engine);
        assertTrue(EngineTestSupport.renderer(engine).getReceived()
                .contains("screenshot " + PathUtils.getPath("shot.jpg") + " png 0x0"));

        assertTrue(Boolean.parseBoolean(call("viberate", map("v")).getStringValue()));
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        call("open_edittext", map("", "default_content", "hi"));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.editactivity", edit.getAction());
        assertEquals("hi", edit.getStringExtra("default_content"));
        call("wallpaper_preview", map("screen_shot_end"));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        call("lock_screen", map("out", "target", "camera"));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        engine.switchResState(ResState.lockScreen);
        assertEquals("in", ((IActionMap) call("lock_screen", map("get_status"))).getString("status", null));
        call("battery_change", map("switch_on"));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        call("battery_change", map("switch_off"));
    }

    @Test
    public void persistStoresInsideItsFolderOnly() throws Exception {
        EngineTestSupport.freshEngine(null, null);
        IActionMap set = map("set", "key", "k1");
        set.put("data", map("", "a", "1"));
        call("persist", set);
        assertEquals("1", ((IActionMap) call("persist", map("get", "key", "k1"))).getString("a", null));
        IActionMap escape = map("set", "key", "../../escaped");
        escape.put("data", map("", "a", "2"));
        call("persist", escape);
        assertFalse(new File(PathUtils.getPath("action_../../escaped.txt")).exists());
        call("persist", map("delete", "key", "k1"));
        assertNull(call("persist", map("get", "key", "k1")));
    }

    @Test
    public void appliersRunFirstAndRefusedCallsGiveNull() throws Exception {
        LockScreenEngine engine = EngineTestSupport.freshEngine(null, null);
        final List<String> order = new ArrayList<String>();
        Field appliers = LockScreenEngine.class.getDeclaredField("eventHandlers");
        appliers.setAccessible(true);
        ((Map<ActionType, Set<ActionApplier>>) appliers.get(engine)).put(ActionType.message,
                Collections.<ActionApplier>singleton(new ActionApplier() {
                    public void apply(IActionMap param) {
                        order.add("applier");
                        throw new IllegalStateException("logged, not stopping the handler");
                    }

                    public ActionType getType() {
                        return ActionType.message;
                    }
                }));
        order.add(call("message", map("i18nMessage", "format", "handler")).getStringValue());
        assertEquals("[applier, handler]", order.toString());
        assertNull(call("wallpaper.ad.next", map("i18nMessage", "format", "x")));
        assertNull(facade.calljavaService("message", ActionParcelCreator.createStringAction2("x")));
        assertNull(call("no_such_event", map("x")));
    }
}
