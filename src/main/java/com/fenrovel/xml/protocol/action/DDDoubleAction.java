package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IDoubleAction;

public class DDDoubleAction extends DDAction implements IDoubleAction {

    private final double value;

    public DDDoubleAction(double value) {
        this.value = value;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    int kind() {
        return KIND_DOUBLE;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeDouble(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
