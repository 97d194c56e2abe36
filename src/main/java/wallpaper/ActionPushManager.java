package wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.ActionMapJson;
import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.PushMessageStore;

/**
 * The push data clients ask the wallpaper process for (ipc_push_action_multi/peek). Push actions
 * wait in the push_message store (PushMessageStore) under "push_action_" and the event the
 * client's param map names, as a JSON array of action maps, oldest first. pushMulti hands out all
 * of them and clears them; pushPeek hands out the oldest and leaves it.
 */
public final class ActionPushManager {

    private static final ActionPushManager instance = new ActionPushManager();

    private final Logger logger = LoggerFactory.getLogger(ActionPushManager.class);

    private ActionPushManager() {
    }

    public static ActionPushManager getInstance() {
        return instance;
    }

    public synchronized List<IAction> pushMulti(IAction param) {
        String key = keyOf(param);
        List<IAction> actions = read(key);
        if (!actions.isEmpty()) {
            new PushMessageStore().remove(key);
        }
        logger.debug("pushMulti {} -> {}", key, actions.size());
        return actions;
    }

    public synchronized IAction pushPeek(IAction param) {
        List<IAction> actions = read(keyOf(param));
        return actions.isEmpty() ? null : actions.get(0);
    }

    private static String keyOf(IAction param) {
        String event = param instanceof IActionMap ? ((IActionMap) param).getEvent() : null;
        return "push_action_" + (event == null ? "" : event);
    }

    private ArrayList<IAction> read(String key) {
        ArrayList<IAction> actions = new ArrayList<IAction>();
        String json = new PushMessageStore().getString(key, null);
        if (json == null) {
            return actions;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                actions.add(ActionMapJson.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            logger.error(LogTag.beibei, e);
        }
        return actions;
    }
}
