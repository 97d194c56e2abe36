// Stand-in for the maker's card plug-in action protocol (not available): the null value.
package com.selrorix.plugin.card.impl.action;

public interface INullAction extends IAction {
}
