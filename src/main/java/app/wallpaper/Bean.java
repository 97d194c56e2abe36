package app.wallpaper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named set of properties. A value is a String, a nested Bean, a List, a Map or a ListMap;
 * properties keep the order they were set in.
 */
class Bean {
    private String name;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    Bean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Set<String> getPropertyNames() {
        return properties.keySet();
    }

    @Override
    public String toString() {
        return "Bean[" + name + "]" + properties;
    }
}
