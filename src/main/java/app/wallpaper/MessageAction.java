package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IStringAction;

public class MessageAction extends BaseAction {
	@Override
	public IAction execute(IActionMap map) {
		IStringAction result = null;
		String action = map.getAction();
		if ("i18nMessage".equals(action)) {
			String key = map.getString("format", null);
			result = ActionParcelCreator.createStringAction(key);

		} else if ("i18NLanguage".equals(action)) {
			result = ActionParcelCreator.createStringAction(LanguageHelper
					.getLanguage());

		}

		return result;
	}

	@Override
	public ActionType getType() {
		return ActionType.message;
	}

}
