/*
 * Holds one event name and action name pair registered in an ActionDispatcher; the dispatcher
 * field records which dispatcher created it.
 */
package app.wallpaper;

class ActionEntry {
    private String event;
    private String action;
    final ActionDispatcher dispatcher;

    ActionEntry(ActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getEvent() {
        return this.event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
