package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.plugin.card.impl.action.INullAction;
import com.selrorix.plugin.card.impl.action.IStringAction;

import app.wallpaper.ActionCreator;

/**
 * The action factory ActionParcelCreator loads by reflection: makes each kind of action and reads
 * any of them back from a Parcel.
 */
public class DDActionCreator implements ActionCreator {

    @Override
    public Object createFromParcel(Parcel source) {
        return DDAction.readAction(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new IAction[size];
    }

    @Override
    public IActionArray createActionArray() {
        return new DDActionArray();
    }

    @Override
    public IActionMap createActionMap() {
        return new DDActionMap();
    }

    @Override
    public IBooleanAction createBooleanAction(boolean value) {
        return new DDBooleanAction(value);
    }

    @Override
    public IDoubleAction createDoubleAction(double value) {
        return new DDDoubleAction(value);
    }

    @Override
    public IIntegerAction createIntegerAction(int value) {
        return new DDIntegerAction(value);
    }

    @Override
    public ILongAction createLongAction(long value) {
        return new DDLongAction(value);
    }

    @Override
    public INullAction createNullAction() {
        return new DDNullAction();
    }

    @Override
    public IStringAction createStringAction(String value) {
        return new DDStringAction(value);
    }
}
