package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IActionMap;

public abstract interface ActionApplier extends ActionTyped {

	public abstract void apply(IActionMap map);
}
