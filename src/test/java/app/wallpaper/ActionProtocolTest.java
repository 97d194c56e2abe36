/*
 * Checks that action values built with ActionParcelCreator survive three transports: a bare
 * Parcel, a Bundle flattened to a Parcel and rebuilt, and JSON text through ActionMapJson. Every
 * test starts from the same map built by everyKind and treats equal toString output of the
 * original and the copy as equality. A further test pins down the typed getters: defaults for
 * absent keys and number conversion across kinds.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionProtocolTest {

    /**
     * Holds one value of each kind, plus a nested map with its own event and a two-element array.
     * The long 1L << 40 = 1099511627776 lies outside int range, so a copy that narrowed it would
     * change toString and fail the ILongAction check.
     */
    private static IActionMap everyKind() {
        IActionMap inner = ActionParcelCreator.createActionMap();
        inner.setEvent(ActionType.persist.name());
        inner.setAction("set");
        inner.put("flag", ActionParcelCreator.createBooleanAction(true));
        IActionArray array = ActionParcelCreator.createActionArray();
        array.add(ActionParcelCreator.createStringAction("a/b.zip"));
        array.add(ActionParcelCreator.createIntegerAction(-3));
        IActionMap map = ActionParcelCreator.createActionMap();
        map.setEvent(ActionType.wallpaper.name());
        map.setAction("visibilityChanged");
        map.put("s", ActionParcelCreator.createStringAction("text"));
        map.put("i", ActionParcelCreator.createIntegerAction(7));
        map.put("l", ActionParcelCreator.createLongAction(1L << 40));
        map.put("d", ActionParcelCreator.createDoubleAction(2.5));
        map.put("b", ActionParcelCreator.createBooleanAction(false));
        map.put("n", ActionParcelCreator.createNullAction());
        map.put("m", inner);
        map.put("a", array);
        return map;
    }

    @Test
    public void everyKindGoesThroughAParcelAndABundleAndComesBackEqual() {
        IActionMap map = everyKind();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(map, 0);
        // Rewinds to offset 0 so reading starts at the first byte written.
        parcel.setDataPosition(0);
        // readParcelable needs a class loader that can find the action classes named in the
        // parcel.
        IAction back = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        // A different instance shows a new object was rebuilt from the bytes, not the same
        // reference handed back.
        assertNotSame(map, back);
        assertEquals(map.toString(), back.toString());
        IActionMap copy = (IActionMap) back;
        assertEquals("visibilityChanged", copy.getAction());
        // The kinds stay distinct after the trip: "l" comes back as a long action and "i" as an
        // integer action.
        assertTrue(copy.getValueByKey("l") instanceof ILongAction);
        assertTrue(copy.getValueByKey("i") instanceof IIntegerAction);
        assertEquals("a/b.zip", copy.getActionArray("a").getValues()[0].toString());

        // the way WallpaperServiceBinder receives a pushed action
        Bundle bundle = new Bundle();
        // The map travels inside a Bundle under the key "push_param".
        bundle.putParcelable("push_param", map);
        Parcel bundleParcel = Parcel.obtain();
        bundle.writeToParcel(bundleParcel, 0);
        bundleParcel.setDataPosition(0);
        Bundle received = Bundle.CREATOR.createFromParcel(bundleParcel);
        bundleParcel.recycle();
        // Set before getParcelable, because the rebuilt Bundle unparcels lazily and would
        // otherwise lack a loader for the action classes.
        received.setClassLoader(getClass().getClassLoader());
        IAction pushed = received.getParcelable("push_param");
        assertEquals(map.toString(), pushed.toString());
        // newActionArray sizes the array by its argument: 3 gives length 3.
        assertEquals(3, new ActionParcelCreator().newActionArray(3).length);
    }

    @Test
    public void gettersAnswerWithTheDefaultWhenAKeyIsAbsent() {
        IActionMap map = everyKind();
        // Absent keys yield the supplied default for scalar getters and null for the map, array
        // and value getters.
        assertEquals("fallback", map.getString("missing", "fallback"));
        assertEquals(100, map.getInt("missing", 100));
        assertEquals(1.5, map.getDouble("missing", 1.5), 0);
        assertNull(map.getActionMap("missing"));
        assertNull(map.getActionArray("missing"));
        assertNull(map.getValueByKey("missing"));
        // present keys answer with their value, numbers across kinds
        assertEquals("text", map.getString("s", null));
        // "d" holds 2.5, which getInt returns as 2, so a double is read as an int across kinds.
        assertEquals(2, map.getInt("d", 100));
        // The integer 7 is read through getDouble as 7.0.
        assertEquals(7.0, map.getDouble("i", 0), 0);
        assertEquals("set", map.getActionMap("m").getAction());
        assertEquals("text", map.getValueByKey("s").getStringValue());
    }

    @Test
    public void mapsGoToJsonTextAndBack() throws Exception {
        IActionMap map = everyKind();
        // Goes through the JSON string rather than reusing the JSONObject, so the text form itself
        // must carry every kind.
        String text = ActionMapJson.toJson(map).toString();
        IActionMap back = ActionMapJson.fromJson(new JSONObject(text));
        assertEquals(map.toString(), back.toString());
        // The nested map keeps its own event, not the outer one.
        assertEquals(ActionType.persist.name(), back.getActionMap("m").getEvent());
    }
}
