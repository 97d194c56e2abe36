package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IActionMap;

public class BatteryChangeEvent implements ActionTypedMarker {
	private String actionName;
	private int value;

	public BatteryChangeEvent(String action, int power) {
		this.actionName = action;
		this.value = power;
	}

	@Override
	public ActionType getType() {
		return ActionType.battery_change;
	}

	public IActionMap toActionMap() {
		IActionMap map = ActionParcelCreator.createActionMap();
		map.setAction(this.actionName);
		map.setEvent(ActionType.battery_change.name());
		map.put("power",
				ActionParcelCreator.createIntegerAction(this.value));
		return map;
	}
}
