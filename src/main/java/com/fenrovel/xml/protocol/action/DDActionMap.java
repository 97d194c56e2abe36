package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named actions addressed to an event and action. Numbers are read across their kinds (the
 * renderer sends whole numbers as doubles); a key that is absent gives the caller's default.
 */
public class DDActionMap extends DDAction implements IActionMap {

    private String event;
    private String action;
    private final Map<String, IAction> values = new LinkedHashMap<String, IAction>();

    @Override
    public String getEvent() {
        return event;
    }

    @Override
    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void put(String key, IAction value) {
        values.put(key, value);
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public IAction getValueByKey(String key) {
        return values.get(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        IAction value = values.get(key);
        return value == null ? defaultValue : value.getStringValue();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Number number = getNumber(key);
        return number == null ? defaultValue : number.intValue();
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        Number number = getNumber(key);
        return number == null ? defaultValue : number.doubleValue();
    }

    @Override
    public IActionMap getActionMap(String key) {
        IAction value = values.get(key);
        return value instanceof IActionMap ? (IActionMap) value : null;
    }

    @Override
    public IActionArray getActionArray(String key) {
        IAction value = values.get(key);
        return value instanceof IActionArray ? (IActionArray) value : null;
    }

    private Number getNumber(String key) {
        IAction value = values.get(key);
        if (value instanceof IIntegerAction) {
            return ((IIntegerAction) value).getValue();
        } else if (value instanceof ILongAction) {
            return ((ILongAction) value).getValue();
        } else if (value instanceof IDoubleAction) {
            return ((IDoubleAction) value).getValue();
        }
        return null;
    }

    @Override
    int kind() {
        return KIND_MAP;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeString(event);
        dest.writeString(action);
        dest.writeInt(values.size());
        for (Map.Entry<String, IAction> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeToParcel(dest, 0);
        }
    }

    static DDActionMap read(Parcel source) {
        DDActionMap map = new DDActionMap();
        map.event = source.readString();
        map.action = source.readString();
        int size = source.readInt();
        for (int i = 0; i < size; i++) {
            String key = source.readString();
            map.values.put(key, readAction(source));
        }
        return map;
    }

    @Override
    public String toString() {
        return "{event=" + event + ", action=" + action + ", values=" + values + "}";
    }
}
