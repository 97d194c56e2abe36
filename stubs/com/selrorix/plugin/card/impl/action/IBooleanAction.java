// Stand-in for the maker's card plug-in action protocol (not available): a boolean value.
package com.selrorix.plugin.card.impl.action;

public interface IBooleanAction extends IAction {

    boolean getValue();
}
