package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public abstract class BaseAction implements ActionHandler {

	@Override
	public IAction execute(IActionMap map) {
		return null;
	}

}
