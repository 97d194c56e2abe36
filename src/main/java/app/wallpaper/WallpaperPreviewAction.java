package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class WallpaperPreviewAction implements ActionHandler {
    @Override
    public IAction execute(IActionMap map) {
        if ("screen_shot_end".equals(map.getAction())) {
            LockScreenEngine.getInstance().unlockToHome();
        }
        return null;
    }

    @Override
    public ActionType getType() {
        return ActionType.wallpaper_preview;
    }
}
