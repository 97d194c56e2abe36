/*
 * Acts both as the Parcelable.Creator for action values and as a static factory for them,
 * forwarding each call to one ActionCreator loaded by class name on first use and kept in a static
 * field. Instance methods unparcel actions or allocate arrays; static methods build string,
 * number, boolean, null, array and map actions. All paths go through getCreator, so the same
 * lazily loaded creator serves both roles.
 */
package app.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.plugin.card.impl.action.INullAction;
import com.selrorix.plugin.card.impl.action.IStringAction;

import java.lang.reflect.Constructor;

public class ActionParcelCreator implements Parcelable.Creator {

    /**
     * Shared by all instances; stays null until the reflective load succeeds.
     */
    private static ActionCreator creator = null;

    public Object createFromParcel(Parcel source) {
        return createAction(source);
    }

    public Object[] newArray(int size) {
        return newActionArray(size);
    }

    // The concrete creator is instantiated reflectively through its declared constructor
    private static ActionCreator getCreator() {
        // A failed load leaves creator null, so each later call tries the lookup again; the
        // exception is only printed, and getCreator returns null.
        if (creator == null) {
            try {
                Constructor<?> constructor = Class
                        .forName("com.fenrovel.xml.protocol.action.DDActionCreator")
                        .getDeclaredConstructor();
                // setAccessible lets a non-public constructor be invoked.
                constructor.setAccessible(true);
                creator = (ActionCreator) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return creator;
    }

    public IAction createAction(Parcel source) {
        return (IAction) getCreator().createFromParcel(source);
    }

    public IAction[] newActionArray(int size) {
        // The cast needs the delegate's newArray to return an array whose runtime type is
        // IAction[] or a subtype, or a ClassCastException is thrown.
        return (IAction[]) getCreator().newArray(size);
    }

    public static IStringAction createStringAction(String value) {
        return getCreator().createStringAction(value);
    }

    public static IDoubleAction createDoubleAction(double value) {
        return getCreator().createDoubleAction(value);
    }

    public static IIntegerAction createIntegerAction(int value) {
        return getCreator().createIntegerAction(value);
    }

    public static ILongAction createLongAction(long value) {
        return getCreator().createLongAction(value);
    }

    public static IBooleanAction createBooleanAction(boolean value) {
        return getCreator().createBooleanAction(value);
    }

    public static INullAction createNullAction() {
        return getCreator().createNullAction();
    }

    public static IActionArray createActionArray() {
        return getCreator().createActionArray();
    }

    public static IActionMap createActionMap() {
        return getCreator().createActionMap();
    }
}
