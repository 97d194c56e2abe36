package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.INullAction;

public class DDNullAction extends DDAction implements INullAction {

    @Override
    int kind() {
        return KIND_NULL;
    }

    @Override
    void writeValue(Parcel dest) {
    }

    @Override
    public String getStringValue() {
        return null;
    }

    @Override
    public String toString() {
        return "null";
    }
}
