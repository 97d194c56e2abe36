package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public abstract interface ActionHandler extends ActionTyped {

	public abstract IAction execute(IActionMap map);

}
