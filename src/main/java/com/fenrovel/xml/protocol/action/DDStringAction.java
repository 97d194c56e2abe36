package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IStringAction;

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
    public String toString() {
        return String.valueOf(value);
    }
}
