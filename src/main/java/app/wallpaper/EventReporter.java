package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Tells the wallpaper's renderer what happens to the wallpaper (an event map such as
 * wallpaper/visibilityChanged) and what triggered work in the app (signalTriggerType sends
 * trigger/&lt;type&gt;). It is ModuleSwitch's trigger manager.
 */
public class EventReporter {
    private final Logger logger = LoggerFactory.getLogger(EventReporter.class);

    public static EventReporter getInstance() {
        return ModuleSwitch.getTriggerManager();
    }

    public void report(IActionMap event) {
        logger.debug("report {}/{}", event.getEvent(), event.getAction());
        ModuleSwitch.getEngineLoader().engine().forwardAction(event);
    }

    public void signalTriggerType(TriggerType type) {
        IActionMap event = ActionParcelCreator.createActionMap();
        event.setEvent("trigger");
        event.setAction(type.name());
        report(event);
    }
}
