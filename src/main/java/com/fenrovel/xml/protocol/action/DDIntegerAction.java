package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IIntegerAction;

public class DDIntegerAction extends DDAction implements IIntegerAction {

    private final int value;

    public DDIntegerAction(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    int kind() {
        return KIND_INTEGER;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeInt(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
