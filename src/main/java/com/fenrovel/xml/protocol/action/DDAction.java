package com.fenrovel.xml.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorix.plugin.card.impl.action.IAction;

import app.wallpaper.ActionParcelCreator;

/**
 * Base of every action value. In a Parcel an action is a kind tag followed by its value; maps and
 * arrays hold their members the same way, so one read brings back the whole tree.
 */
public abstract class DDAction implements IAction {

    static final int KIND_NULL = 0;
    static final int KIND_BOOLEAN = 1;
    static final int KIND_INTEGER = 2;
    static final int KIND_LONG = 3;
    static final int KIND_DOUBLE = 4;
    static final int KIND_STRING = 5;
    static final int KIND_MAP = 6;
    static final int KIND_ARRAY = 7;

    public static final Parcelable.Creator CREATOR = new ActionParcelCreator();

    abstract int kind();

    abstract void writeValue(Parcel dest);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind());
        writeValue(dest);
    }

    @Override
    public String getStringValue() {
        return toString();
    }

    static IAction readAction(Parcel source) {
        int kind = source.readInt();
        switch (kind) {
            case KIND_NULL:
                return new DDNullAction();
            case KIND_BOOLEAN:
                return new DDBooleanAction(source.readInt() != 0);
            case KIND_INTEGER:
                return new DDIntegerAction(source.readInt());
            case KIND_LONG:
                return new DDLongAction(source.readLong());
            case KIND_DOUBLE:
                return new DDDoubleAction(source.readDouble());
            case KIND_STRING:
                return new DDStringAction(source.readString());
            case KIND_MAP:
                return DDActionMap.read(source);
            case KIND_ARRAY:
                return DDActionArray.read(source);
            default:
                throw new IllegalArgumentException("unknown action kind " + kind);
        }
    }
}
