package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.ILongAction;

public class DDLongAction extends DDAction implements ILongAction {

    private final long value;

    public DDLongAction(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    int kind() {
        return KIND_LONG;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeLong(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
