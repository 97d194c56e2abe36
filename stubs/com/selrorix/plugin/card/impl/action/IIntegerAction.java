// Stand-in for the maker's card plug-in action protocol (not available): an integer value.
package com.selrorix.plugin.card.impl.action;

public interface IIntegerAction extends IAction {

    int getValue();
}
