package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * What the engine displays: the id of the paper shown (the lock screen's in the lock process, the
 * wallpaper's elsewhere) and the flash props it shows over it. A flash is sent to the renderer as a
 * flash_props_show "show" action; the renderer's flash_props_show "click" runs the click of the
 * flash shown last.
 */
public class DisplayProvider {
    private final Logger logger = LoggerFactory.getLogger(DisplayProvider.class);
    private volatile Runnable flashClick;

    public String getCurrentShownPaperId() {
        return ModuleSwitch.getStatusProvider().isLockProcess() ? WallpaperState.getLockId()
                : WallpaperState.getCurrentId();
    }

    public void showFlash(String path, long showHours, int clickNum, String supportIds, Runnable onClick) {
        logger.info("showFlash path={} hours={} clickNum={} supportIds={}", path, showHours, clickNum, supportIds);
        LockScreenEngine engine = ModuleSwitch.getEngineLoader().engine();
        flashClick = onClick;
        engine.registerListener(new ActionHandler() {
            @Override
            public IAction execute(IActionMap map) {
                Runnable click = flashClick;
                if ("click".equals(map.getAction()) && click != null) {
                    flashClick = null;
                    click.run();
                }
                return null;
            }

            @Override
            public ActionType getType() {
                return ActionType.flash_props_show;
            }
        });
        IActionMap show = ActionParcelCreator.createActionMap();
        show.setEvent(ActionType.flash_props_show.name());
        show.setAction("show");
        show.put("path", ActionParcelCreator.createStringAction(path));
        show.put("hours", ActionParcelCreator.createLongAction(showHours));
        show.put("click_num", ActionParcelCreator.createIntegerAction(clickNum));
        show.put("support_ids", ActionParcelCreator.createStringAction(supportIds));
        engine.forwardAction(show);
    }
}
