/*
 * Routes callbacks by slot: each ActionSlot can hold one registered event and action name pair,
 * and dispatch hands that pair plus the arguments to the listener.
 */
package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;

public class ActionDispatcher {
    private ActionListener listener = null;
    private ActionEntry[] entries;

    public ActionDispatcher(ActionListener l) {
        // One entry per ActionSlot, indexed by ordinal; registering the same slot again replaces
        // the earlier entry.
        this.entries = new ActionEntry[ActionSlot.values().length];
        this.listener = l;
    }

    public void register(ActionSlot key, String event, String actionName) {
        ActionEntry entry = new ActionEntry(this);
        entry.setEvent(event);
        entry.setAction(actionName);
        this.entries[key.ordinal()] = entry;
    }

    public void dispatch(ActionSlot key, IAction[] args) {
        ActionEntry entry = this.entries[key.ordinal()];
        // Nothing happens when no listener was given or the slot was never registered.
        if (this.listener != null && entry != null) {
            this.listener.onAction(entry.getEvent(), entry.getAction(), args);
        }
    }
}
