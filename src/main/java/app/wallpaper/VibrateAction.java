package app.wallpaper;

import android.os.Vibrator;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class VibrateAction implements ActionHandler {

    private static Logger LOG = LoggerFactory.getLogger(VibrateAction.class);
    private static boolean enabled = true;

    private Vibrator vibrator = null;

    public VibrateAction() {
        vibrator = (Vibrator) LockScreenEngine.getAppContext().getSystemService("vibrator");
    }

    @Override
    public IAction execute(IActionMap param) {
        LOG.debug("callJava[to vibrate]");
        if (vibrator == null) {
            LOG.info("callJava[vibrator is null]");
        } else {
            if (enabled) {
                LOG.debug("callJava[vibrate]");
                int duration = param.getInt("duration", 100);
                try {
                    vibrator.vibrate(duration);
                } catch (Exception e) {
                    LOG.error(LogTag.liujianghui, "callJava[vibrate error]");
                }
            } else {
                LOG.info("callJava[vibrator is off]");
            }

        }

        return ActionParcelCreator.createBooleanAction(true);
    }

    @Override
    public ActionType getType() {
        return ActionType.viberate;
    }

    public static void setEnabled(boolean param) {
        enabled = param;
        LOG.debug("enableViberate[enable={}]", param);
    }
}
