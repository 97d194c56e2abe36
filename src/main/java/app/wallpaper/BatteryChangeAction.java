package app.wallpaper;

import com.selrorix.dynamic.event.handler.battery.BatteryChangeReceiver;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class BatteryChangeAction implements ActionHandler {

	@Override
	public IAction execute(IActionMap map) {
		return handleAction(map);
	}

	@Override
	public ActionType getType() {
		return ActionType.battery_change;
	}

	public IActionMap handleAction(IActionMap map) {

		String action = map.getAction();

		if ("switch_on".equals(action)) {
			BatteryChangeReceiver.getInstance().switchOn();

		} else if ("switch_off".equals(action)) {
			BatteryChangeReceiver.getInstance().switchOff();

		} else if ("pause".equals(action)) {
			BatteryChangeReceiver.getInstance().pause();

		} else if ("resume".equals(action)) {
			BatteryChangeReceiver.getInstance().resume();

		}
		/*
		 没有变动action
		 */
		return map;

	}
}
