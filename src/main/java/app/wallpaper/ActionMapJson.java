/*
 * Converts action maps to and from org.json objects, recursing through nested maps and arrays.
 * toJson writes the event and action first, then passes each key's value through toJsonValue,
 * which turns maps into objects, arrays into arrays and typed scalars into plain values. fromJson
 * walks the JSON keys the other way. It lifts string "event" and "action" entries back into the
 * map's own fields and sends every other value through fromJsonValue, which builds the actions
 * with ActionParcelCreator.
 */
package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.plugin.card.impl.action.IStringAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Converts action maps to and from JSON (PersistAction's files). A map's event and action are kept
 * under the "event" and "action" names; a null action is JSON null. JSON writes a whole double
 * without its fraction, so it comes back as an integer.
 */
public class ActionMapJson {

    private static final String EVENT = "event";
    private static final String ACTION = "action";

    public static JSONObject toJson(IActionMap map) {
        JSONObject json = new JSONObject();
        try {
            if (map.getEvent() != null) {
                json.put(EVENT, map.getEvent());
            }
            if (map.getAction() != null) {
                json.put(ACTION, map.getAction());
            }
            // Keys are written after the event and action, so a map key named "event" or "action"
            // replaces the value already written under that name.
            for (String key : map.keySet()) {
                json.put(key, toJsonValue(map.getValueByKey(key)));
            }
        } catch (JSONException e) {
            // toJson declares no checked exception, so a JSON failure, such as a non-finite
            // double, surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public static IActionMap fromJson(JSONObject json) throws JSONException {
        IActionMap map = ActionParcelCreator.createActionMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Only a string value counts as the event or action; a non-string value under these
            // names is kept as an ordinary key and converted like any other.
            if (EVENT.equals(key) && value instanceof String) {
                map.setEvent((String) value);
            } else if (ACTION.equals(key) && value instanceof String) {
                map.setAction((String) value);
            } else {
                map.put(key, fromJsonValue(value));
            }
        }
        return map;
    }

    private static Object toJsonValue(IAction action) throws JSONException {
        if (action instanceof IActionMap) {
            return toJson((IActionMap) action);
        } else if (action instanceof IActionArray) {
            JSONArray array = new JSONArray();
            for (IAction item : ((IActionArray) action).getValues()) {
                array.put(toJsonValue(item));
            }
            return array;
        } else if (action instanceof IStringAction) {
            return ((IStringAction) action).getValue();
        } else if (action instanceof IBooleanAction) {
            return ((IBooleanAction) action).getValue();
        } else if (action instanceof IIntegerAction) {
            return ((IIntegerAction) action).getValue();
        } else if (action instanceof ILongAction) {
            return ((ILongAction) action).getValue();
        } else if (action instanceof IDoubleAction) {
            return ((IDoubleAction) action).getValue();
        }
        // Reached for a null action and for any action type not tested above.
        return JSONObject.NULL;
    }

    private static IAction fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            IActionArray array = ActionParcelCreator.createActionArray();
            for (int i = 0; i < json.length(); i++) {
                array.add(fromJsonValue(json.get(i)));
            }
            return array;
        } else if (value instanceof String) {
            return ActionParcelCreator.createStringAction((String) value);
        } else if (value instanceof Boolean) {
            return ActionParcelCreator.createBooleanAction((Boolean) value);
        } else if (value instanceof Integer) {
            return ActionParcelCreator.createIntegerAction((Integer) value);
        } else if (value instanceof Long) {
            return ActionParcelCreator.createLongAction((Long) value);
        } else if (value instanceof Number) {
            return ActionParcelCreator.createDoubleAction(((Number) value).doubleValue());
        }
        // JSONObject.NULL and any other unmatched value become a null action.
        return ActionParcelCreator.createNullAction();
    }
}
