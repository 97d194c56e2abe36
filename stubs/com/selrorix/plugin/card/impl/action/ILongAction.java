// Stand-in for the maker's card plug-in action protocol (not available): a long value.
package com.selrorix.plugin.card.impl.action;

public interface ILongAction extends IAction {

    long getValue();
}
