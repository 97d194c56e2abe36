package app.wallpaper;

import android.content.Context;
import android.view.View;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * The lock screen as the lock-screen providers and vendor handlers drive it, over the process's
 * LockScreenEngine (created through the engine loader on first use). It is showing from
 * notifyShown until its rendering is paused or destroyed.
 */
public class LockScreenModule {
    private final Logger logger = LoggerFactory.getLogger(LockScreenModule.class);
    private volatile boolean showing = false;

    private LockScreenEngine engine() {
        return ModuleSwitch.getEngineLoader().engine();
    }

    /** The engine's view, built on the first call. */
    public View getView() {
        return engine().createDefaultView();
    }

    public void loadRes(String resPath, Runnable onShow) {
        logger.info("loadRes resPath={}", resPath);
        engine().loadRes(resPath, onShow);
    }

    public void clearRes() {
        engine().clearRes();
    }

    public View.OnTouchListener getTouchListener() {
        return engine().getRenderEngine();
    }

    public ISelrorixDynamicView createDynamicView(Context context, String partner) {
        return engine().createDynamicView(context, partner);
    }

    public void setUnlockChecker(UnlockChecker checker) {
        engine().setUnlockChecker(checker);
    }

    /** The wallpaper side asks the lock screen to unlock: it unlocks toward home. */
    public void notifyUnlock() {
        logger.info("notifyUnlock");
        engine().unlockToHome();
    }

    /** Hands an action to the renderer. */
    public void forwardAction(IActionMap map) {
        engine().forwardAction(map);
    }

    public void setSoundEnabled(boolean enabled) {
        engine().enableSound(enabled);
    }

    public void setVibrateEnabled(boolean enabled) {
        engine().enableVibrate(enabled);
    }

    /** The lock screen came into view: the renderer is told it is in. */
    public void notifyShown() {
        showing = true;
        engine().notifyLockScreenIn();
    }

    public boolean isShowing() {
        return showing;
    }

    public void resumeRender() {
        engine().getRenderEngine().onResume(null);
    }

    public void pauseRender() {
        showing = false;
        engine().getRenderEngine().onPause(null);
    }

    /** The view is going away: the engine lets go of its surface. */
    public void destroyRender() {
        showing = false;
        engine().detachSurface();
    }

    /** The id of the lock screen loaded in this process, as the lock handler recorded it. */
    public String getLockId() {
        return WallpaperState.getLockId();
    }
}
