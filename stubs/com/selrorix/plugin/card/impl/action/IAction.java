// Stand-in for the maker's card plug-in action protocol (not available): one typed value passed
// between the renderer and Java, carried over Binder calls and Intents as a Parcelable.
package com.selrorix.plugin.card.impl.action;

import android.os.Parcelable;

public interface IAction extends Parcelable {

    /** The value as text; null for a null action. */
    String getStringValue();
}
