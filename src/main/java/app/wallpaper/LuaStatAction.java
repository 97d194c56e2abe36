package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.HashMap;
import java.util.Map;

public class LuaStatAction extends BaseAction {
   
	@Override
	public ActionType getType() {
		return ActionType.lua_stat;
	}

	
	@Override
	public IAction execute(IActionMap map) {
		String action = map.getAction();
		if ("stat".equals(action)) {
			String ua_event = map.getString("ua_event", "");
			String ua_action = map.getString("ua_action", "");
			String id = map.getString("id", "");
			String value = map.getString("value", "");
			Map<String, String> data = new HashMap<String, String>(3);
			data.put("ua_action", ua_action);
			data.put("id", id);
			data.put("value", value);
			EngineHolder.getEngine().getAppInfoProvider().onEvent(ua_event, data);
		}

		return null;
	}
}
