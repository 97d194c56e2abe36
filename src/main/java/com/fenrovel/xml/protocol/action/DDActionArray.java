package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;

import java.util.ArrayList;
import java.util.List;

public class DDActionArray extends DDAction implements IActionArray {

    private final List<IAction> values = new ArrayList<IAction>();

    @Override
    public void add(IAction value) {
        values.add(value);
    }

    @Override
    public IAction[] getValues() {
        return values.toArray(new IAction[0]);
    }

    @Override
    int kind() {
        return KIND_ARRAY;
    }

    @Override
    void writeValue(Parcel dest) {
        dest.writeInt(values.size());
        for (IAction value : values) {
            value.writeToParcel(dest, 0);
        }
    }

    static DDActionArray read(Parcel source) {
        DDActionArray array = new DDActionArray();
        int size = source.readInt();
        for (int i = 0; i < size; i++) {
            array.values.add(readAction(source));
        }
        return array;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
