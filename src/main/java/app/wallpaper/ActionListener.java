/*
 * Receives the event name, action name and arguments that ActionDispatcher dispatches.
 */
package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;

public interface ActionListener {
    void onAction(String event, String action, IAction[] args);
}
