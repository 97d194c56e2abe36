// Stand-in for the maker's card plug-in action protocol (not available): a double value.
package com.selrorix.plugin.card.impl.action;

public interface IDoubleAction extends IAction {

    double getValue();
}
