/*
 * Declares the factory contract for action values: besides the Parcelable.Creator methods, it
 * builds arrays, maps, null values and actions wrapping a boolean, double, int, long or string.
 */
package app.wallpaper;

import android.os.Parcelable;

import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.plugin.card.impl.action.INullAction;
import com.selrorix.plugin.card.impl.action.IStringAction;

/**
 * ActionParcelCreator loads one implementation of this interface reflectively and forwards every
 * factory call to it.
 */
public interface ActionCreator extends Parcelable.Creator {

    IActionArray createActionArray();

    IActionMap createActionMap();

    IBooleanAction createBooleanAction(boolean value);

    IDoubleAction createDoubleAction(double value);

    IIntegerAction createIntegerAction(int value);

    ILongAction createLongAction(long value);

    INullAction createNullAction();

    IStringAction createStringAction(String value);
}
