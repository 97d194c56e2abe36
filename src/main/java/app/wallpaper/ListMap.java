package app.wallpaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values by key, with the keys kept as a list in the order they were first put. It is not a Map,
 * so bean XML writes it as "list-map", not "map".
 */
class ListMap {
    private final List<String> keys = new ArrayList<String>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    /** A key put again keeps its place and takes the new value. */
    public void put(String key, Object value) {
        if (!values.containsKey(key)) {
            keys.add(key);
        }
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public List<String> keys() {
        return keys;
    }
}
