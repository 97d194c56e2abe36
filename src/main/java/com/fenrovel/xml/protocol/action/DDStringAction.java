package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IStringAction;

import java.util.Objects;

public class DDStringAction extends DDAction implements IStringAction {

    private final String value;

    public DDStringAction(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    int kind() {
        return KIND_STRING;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeString(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DDStringAction && Objects.equals(((DDStringAction) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
