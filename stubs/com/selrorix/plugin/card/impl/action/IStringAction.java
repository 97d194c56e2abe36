// Stand-in for the maker's card plug-in action protocol (not available): a string value.
package com.selrorix.plugin.card.impl.action;

public interface IStringAction extends IAction {

    String getValue();
}
