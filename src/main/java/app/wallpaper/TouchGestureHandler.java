/*
 * Turns raw touch events and platform tap commands into touch calls on the render callbacks. A
 * gesture detector marks when a scroll starts; from then on, moves and the release pass straight
 * through. An unscrolled click from a launcher not on the stored legal list is replayed after 150
 * ms unless a tap command sets the shared clickHandled flag first. Handled tap commands also add
 * the current launcher to that list, and every release schedules position refreshes on the main
 * looper.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

@SuppressLint("Recycle")
public class TouchGestureHandler implements GestureDetector.OnGestureListener {

    Logger logger = LoggerFactory.getLogger("EventOverHandler");
    Handler handler;
    /**
     * Shared between the tap command path and the delayed replay: whichever runs first sets it,
     * and the replay does nothing once it is set; it is reset on each down.
     */
    boolean clickHandled = false;


    private boolean touchEnabled=true;

    /**
     * Set once a scroll is seen during a move and cleared on the next down; while it is set, moves
     * and the release go straight to the renderer.
     */
    private boolean moving = false;
    private boolean scrolled = false;

    private GestureDetector gestureDetector;

    private MotionEvent triggeredEvent;

    private String currentLauncherName;

    private LiveWallpaperEngine engine;

    public TouchGestureHandler(LiveWallpaperEngine engine){
        this.engine = engine;
        gestureDetector = new GestureDetector(ModuleSwitch.getContext(), this);
        gestureDetector.setIsLongpressEnabled(true);
        handler = new Handler(Looper.getMainLooper());
    }


    boolean isWallpaperVisible() {
        boolean result = true;
        if (engine != null) {
            // Two checks are made. The result is false if a hidden non-preview engine is seen on
            // either pass, and each visible or preview pass sleeps 10 ms, so a visible result
            // costs about 20 ms on the calling thread. A null engine counts as visible.
            for (int i = 0; i < 2; i++) {
                if (!engine.isPreview() && !engine.isVisible()) {
                    result = false;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        logger.error(LogTag.zhangbo, e);
                    }
                }
            }
            logger.debug("delayJudgeIsWallpaperVisible-" + result);
        }
        return result;
    }
    private void addLegalLauncher() {
        if (currentLauncherName == null) {
            logger.warn("addLegalLauncher(mCurrentLauncherName == null)");
        } else {
            logger.debug("legal launcher:" + currentLauncherName);
            // The default launcher of one device model is never added to the legal list.
            if (Build.MODEL.trim().equals("ZTE U930") && "com.android.launcher".equals(currentLauncherName)) {
                // 不是合法的launcher
                logger.debug("ZTE U930's default launcher is illegal!");
            } else {
                PetSysStatusStore.getInstance().addLegalLauncher(currentLauncherName);
            }
        }
    }
    private void onCommandImpl(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        logger.debug("onCommandImpl-" + action);
        if (action.equals(WallpaperManager.COMMAND_TAP)) {
            // A tap reported while a scroll is in progress is ignored, so the drag is not also
            // treated as a click.
            if (moving) {
                return;
            }
            try {
                if (isWallpaperVisible()) {
                    logger.debug("onCommandImpl2-" + action);
                    clickHandled = true;
                    RenderCallbacks renderer = ModuleSwitch.getRenderManager().getRenderCallbacks();
                    if (renderer != null) {
                        // The tap is replayed as a down and then an up at the command's x and y
                        // with the current uptime; the launcher that produced the tap command is
                        // then recorded as legal.
                        renderer.onTouch(null, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
                        renderer.onTouch(null, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                    }
                    addLegalLauncher();
                }
            } catch (Exception e) {
                logger.error(LogTag.zhangbo, e);
            }
        }
    }


    public Bundle dispatchCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        if (touchEnabled) {
            onCommandImpl(action, x, y, z, extras, resultRequested);
        }
        // The platform default runs for every command, whether or not the tap was handled above.
        return engine.superOnCommand(action, x, y, z, extras, resultRequested);
    }



    private void updateCurrentLauncher() {
        String launcher = SystemState.getCurrentLauncher(ModuleSwitch.getContext());
        if (launcher != null) {
            currentLauncherName = launcher;
            logger.debug("getCurrentLauncher-" + currentLauncherName);
        } else {
            logger.warn("getCurrentLauncher-null");
        }
    }

    private boolean isLauncherLegal() {
        boolean result = true;
        updateCurrentLauncher();
        // An unknown launcher counts as legal, as does one fixed package name. Otherwise a
        // launcher is legal only if it is in the stored list, and a missing list means not legal.
        if (currentLauncherName == null) {
            //不知道是否合法，返回结果为true
            logger.warn("isLauncherLegal(mCurrentLauncherName=null)");
        } else if ("com.bbk.launcher2".equals(currentLauncherName)) {
            // this launcher is always treated as legal
        } else {
            String[] legalLaunchers = PetSysStatusStore.getInstance().getLegalLaunchers();
            if (legalLaunchers != null) {
                result = false;
                for (String item : legalLaunchers) {
                    if (currentLauncherName.equals(item)) {
                        result = true;
                        break;
                    }
                }
                logger.debug("isLauncherLegal-{}-{}", currentLauncherName, result);
            } else {
                //不合法
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private class CheckEventDelayed implements Runnable {
        private int retryLimit = 3;

        @Override
        public void run() {
            // The counter is checked and then decremented, so one runnable updates the position
            // three times, 80 ms apart, starting 80 ms after scheduleOffsetRefresh.
            if (retryLimit-- > 0) {
                ModuleSwitch.getWallpaperController().getPositionAndRectAdjustment().updatePosition();
                handler.postDelayed(this, 80);
            }
        }
    }
    private void scheduleOffsetRefresh() {
        // Each release starts a new runnable with its own counter, so repeated releases overlap
        // their refresh bursts.
        handler.postDelayed(new CheckEventDelayed(), 80);
    }

    @SuppressWarnings("unused")
    private boolean hasScrolled(MotionEvent e1, MotionEvent e2) {
        return scrolled;
    }

    /**
     * Returns the saved down event itself, not a copy, so callers that change its action change
     * the saved one. If no down was saved, a copy of the given event with its action set to down
     * is used.
     */
    final MotionEvent getTriggeredEvent(MotionEvent event) {
        MotionEvent result;
        if (triggeredEvent != null) {
            result = triggeredEvent;
        } else {
            logger.debug("getTriggeredEvent mTriggeredEvent == null");
            result = MotionEvent.obtain(event);
            result.setAction(MotionEvent.ACTION_DOWN);
        }
        return result;
    }

    private void handleTouchAction(MotionEvent event, RenderCallbacks renderer){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickHandled = false;
                moving = false;
                triggeredEvent = MotionEvent.obtain(event);
                break;

            case MotionEvent.ACTION_UP:
                scheduleOffsetRefresh();
                if (moving) {
                    if (renderer != null) {
                        renderer.onTouch(null, event);
                    }
                    break;
                }
                // A click from a launcher not on the legal list is replayed after 150 ms unless a
                // tap command sets clickHandled first; a legal launcher's click is left to the tap
                // command path.
                if (!isLauncherLegal()) {
                    logger.debug("is a click of touch event,post click after 150ms");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!clickHandled) {
                                logger.debug("touch click event not handled.send click event");
                                clickHandled = true;
                                if (isWallpaperVisible()) {
                                    if (renderer != null) {
                                        MotionEvent resultEvent = getTriggeredEvent(event);
                                        renderer.onTouch(null, resultEvent);
                                        resultEvent.setAction(MotionEvent.ACTION_UP);
                                        renderer.onTouch(null, resultEvent);
                                    }
                                }
                            }
                        }
                    }, 150);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    if (renderer != null) {
                        renderer.onTouch(null, event);
                    }
                    break;
                }
                // The first move after a scroll sends the saved down before the move, so the
                // renderer sees the drag begin at the original touch point.
                if (hasScrolled(triggeredEvent, event)) {
                    logger.debug("onTouchEventImpl-beginMove");
                    moving = true;
                    if (renderer != null) {
                        MotionEvent last = getTriggeredEvent(event);
                        renderer.onTouch(null, last);
                        renderer.onTouch(null, event);
                    }
                }
                break;

        }
    }
    @SuppressLint("Recycle")
    public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared before the detector sees the down, so a scroll from the previous gesture
            // cannot carry over.
            scrolled = false;
            logger.debug("onTouchEvent set " + scrolled);
        }
        try {
            // The position tracker is refreshed before every event. The detector runs before the
            // action switch so that onScroll can set scrolled for this same move.
            ModuleSwitch.getWallpaperController().getPositionAndRectAdjustment().updatePosition();
            gestureDetector.onTouchEvent(event);

            RenderCallbacks renderer = ModuleSwitch.getRenderManager().getRenderCallbacks();
            if (renderer != null) {
                if (touchEnabled) {
                    handleTouchAction(event, renderer);
                } else{
                    renderer.onTouch(null, event);
                }
            }
        } catch (NullPointerException e) {
            logger.error(LogTag.zhangbo, e);
        }
    }
}
