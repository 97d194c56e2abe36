// Stand-in for the maker's card plug-in action protocol (not available): an ordered list of actions.
package com.selrorix.plugin.card.impl.action;

public interface IActionArray extends IAction {

    void add(IAction value);

    IAction[] getValues();
}
