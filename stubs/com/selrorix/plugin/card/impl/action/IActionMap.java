// Stand-in for the maker's card plug-in action protocol (not available): a map of named actions
// with the event and action it is addressed to. Getters answer with the default when a key is absent.
package com.selrorix.plugin.card.impl.action;

import java.util.Set;

public interface IActionMap extends IAction {

    String getEvent();

    void setEvent(String event);

    String getAction();

    void setAction(String action);

    void put(String key, IAction value);

    Set<String> keySet();

    /** The value under key, or null when absent. */
    IAction getValueByKey(String key);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    double getDouble(String key, double defaultValue);

    /** The map under key, or null when absent or not a map. */
    IActionMap getActionMap(String key);

    /** The array under key, or null when absent or not an array. */
    IActionArray getActionArray(String key);
}
