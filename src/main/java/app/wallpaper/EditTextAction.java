package app.wallpaper;

import android.content.Context;
import android.content.Intent;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class EditTextAction implements ActionHandler {
    @Override
    public ActionType getType() {
        return ActionType.open_edittext;
    }

    private Context getContext() {
        return LockScreenEngine.getAppContext();
    }

    @Override
    public IAction execute(IActionMap map) {
        Intent intent  = new Intent("android.intent.action.editactivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String value = map.getString("default_content", "");
        intent.putExtra("default_content", value);
        // The engine's context is not an Activity, so the start needs a new task either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = getContext();
        if (context != null) {
            IntentLauncher.startActivity(context, intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivityDefault(intent);
        }
        return map;
    }
}
