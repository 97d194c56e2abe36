package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IBooleanAction;

public class DDBooleanAction extends DDAction implements IBooleanAction {

    private final boolean value;

    public DDBooleanAction(boolean value) {
        this.value = value;
    }

    @Override
    public boolean getValue() {
        return value;
    }

    @Override
    int kind() {
        return KIND_BOOLEAN;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeInt(value ? 1 : 0);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
