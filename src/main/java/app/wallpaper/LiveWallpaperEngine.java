/*
 * Concrete engine that adds a state machine, two broadcast receivers and usage reporting to the
 * base engine. Commands, and touch events when allowed, go to the state machine's current state;
 * surface creation moves it to INIT and onDestroy moves it to NULL. Visibility changes release
 * memory when hidden, report an event, notify the current state and may show a flash. With the
 * preview switch on, pause saves a wallpaper id that resume reloads when it differs from the
 * render manager's paused id.
 */
package app.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.selrorix.framework.provider.abs.AbstractBroadcastReceiver;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class LiveWallpaperEngine extends BaseWallpaperEngine {
    final Logger logger = LoggerFactory.getLogger(LiveWallpaperEngine.class);
    WallpaperStateMachine wallpaperState;
    /**
     * Static, so shared by every engine in the process: set when a preview engine is created and
     * cleared when a non-preview engine is destroyed.
     */
    private static boolean mainEngineRunning = false;
    boolean handleTouchEvents = true;
    private BroadcastReceiver userPresentReceiver;
    private boolean portrait = true;
    private String lastWallpaperId;
    private AbstractBroadcastReceiver touchReceiver;
    /**
     * Id captured by pauseEngine and used by resumeEngine to reload. It is null before the first
     * pause and an empty string when the id matched the process's resource id.
     */
    private String pausedWallpaperId;
    private Handler handler;
    private Rect visibleRect;
    private float scale = 10f;
    public LiveWallpaperEngine(WallpaperService service) {
        super(service);
        logger.debug("FenrovelEngine Constructor,init");
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logger.debug("onReceive intent={}", intent.toUri(0));
                if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    ModuleSwitch.getFlashManager().notifyShowFlash();
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());
        float densityDpi = service.getResources().getDisplayMetrics().densityDpi;
        // densityDpi is a float here, so the division does not truncate; for example, 480 dpi
        // gives 480 / 120 (DENSITY_LOW) * 10 = 40.
        scale = densityDpi/DisplayMetrics.DENSITY_LOW*scale;
        // The state machine is handed this engine; onCommand, touch and visibility calls later go
        // to its current state.
        wallpaperState = new WallpaperStateMachine(this);
    }
    /**
     * Work is posted to the main looper, so it runs on the main thread whatever thread calls this.
     * Only a load that found a flash tells the state current at that moment that rendering is
     * ready.
     */
    public void onFlashLoadCompleted(final boolean hasFlash) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logger.debug("setFlashLoadCompleted={},mCurrentWallpaperState={}", hasFlash,
                        wallpaperState.getCurrentState());
                if (hasFlash) {
                    wallpaperState.getCurrentState().renderEngineReady();
                }
            }
        });
    }

    /**
     * Lets code outside this class reach the platform's default onCommand, since the override
     * below sends every command to the current state instead.
     */
    Bundle superOnCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return super.onCommand(action, x, y, z, extras,resultRequested);
    }

    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return wallpaperState.getCurrentState().handleCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        logger.info("onCreate");
        // The reset runs before the base onCreate, which may load the current resource, so that
        // load sees the reset data.
        if(FeatureSwitch.wallpaper_preview.isEnabled()) {
            logger.info("wallpaper_preview resetData");
            ModuleSwitch.getRenderManager().resetData();
        }
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
        // Orientation is fixed once here from the surface size and is not recomputed later in this
        // class.
        portrait = calculateOrientation();
        registerTouchHandleReceiver();
        if (isPreview()) {
            mainEngineRunning = true;
        }
        // Only a non-preview engine in the wallpaper process, created while the static flag is
        // set, records a load event instead of starting the module; every other engine, previews
        // included, starts the module.
        if (mainEngineRunning && !isPreview() && ModuleSwitch.getProcessInfo().isWallpaperProcess()) {
            final UaMap data = UaTracker.newUaMap();
            data.put("id", WallpaperState.getCurrentId());
            UaTracker.trackEnumEvent(UaEvent.load_wallpaper, data);
            logger.info("send broadcast action.com.examplevendor.lock.screen.global.setting");
        } else {
            ModuleSwitch.getModuleManager().startModule();
        }
        final IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on each create and removed in onDestroy; the filter admits only the
        // user-present action, which the receiver also checks.
        ModuleSwitch.getContext().registerReceiver(userPresentReceiver, userPresentFilter);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The base class first hands the event to the render callbacks; the current state gets it
        // only when the touch gate is open and the event is not null.
        super.onTouchEvent(event);
        logger.debug("onTouchEvent()={}||{}||{}||{}||{}",event, wallpaperState.getCurrentState(), isVisible(), handleTouchEvents);

        if (handleTouchEvents && event != null) {
            wallpaperState.getCurrentState().onTouchEvent(event);
        }
    }
    @Override
    public void onDestroy() {
        logger.debug("onDestroy engine,isPreview:" + isPreview() + " this:" + hashCode());
        try{
            // Only a non-preview engine clears the static flag and restarts the module; a failure
            // while starting the module is logged and does not stop the teardown.
            if (!isPreview()) {
                mainEngineRunning = false;
                try{
                    ModuleSwitch.getModuleManager().startModule();
                }catch (Throwable e){
                    logger.error(LogTag.zhangbo, "", e);
                }
            }
            // Moving to NULL and dropping the touch receiver happen before the base onDestroy; any
            // exception there is printed and teardown continues.
            wallpaperState.requestState(EngineStatus.NULL);
            unregisterTouchHandleReceiver();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        try {
            ModuleSwitch.getContext().unregisterReceiver(userPresentReceiver);
        } catch (Exception e) {
            logger.error(LogTag.liujianghui, e);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        logger.debug("onVisibilityChanged visible:" + visible + " this:" + this.hashCode() +
                " isPreview:" + isPreview() + ",currentWallpaperState:" + wallpaperState.getCurrentState()
                + ",wallpaperEngine:" + ModuleSwitch.getWallpaperController().getWallpaperEngine());
        logger.debug("WallpaperEngine onVisibilityChanged currentPaperId={}, paperId={}, processId={}, isShowPaper={}",
                lastWallpaperId, WallpaperState.getCurrentId(), ModuleSwitch.getProcessInfo().getPid(),
                SystemState.isWallpaperShowing(ModuleSwitch.getContext()));
        final String currentId = WallpaperState.getCurrentId();
        logger.debug("registWallpaperUpdate wallpaperID={}", currentId);
        if(!visible){
            ModuleSwitch.getProcessInfo().clearWallpaperMemory();
        }
        logger.info("onVisibilityChanged FenrovelLiveWallpaper.mWallpaperEngine:{},this:{}",ModuleSwitch.getWallpaperController().getWallpaperEngine(),this);
        // Reports visibility and preview as 1 or 0; a failure here is printed and does not stop
        // the rest of the method.
        try{
            final IActionMap command = ActionParcelCreator.createActionMap();
            command.setEvent(ActionType.wallpaper.name());
            command.setAction("visibilityChanged");
            command.put("visibility", ActionParcelCreator.createIntegerAction(visible ? 1 : 0));
            command.put("isPreview", ActionParcelCreator.createIntegerAction(isPreview() ? 1 : 0));
            EventReporter.getInstance().report(command);
        }catch (Exception e){
            e.printStackTrace();
        }
        wallpaperState.getCurrentState().onVisibilityChanged(visible);
        if (visible && !isPreview() && ModuleSwitch.getProcessInfo().isNetAvailable()) {
            ModuleSwitch.getTriggerManager().signalTriggerType(TriggerType.USER_OPERATION);
        }
        lastWallpaperId = currentId;
        // The flash is shown here only for a visible, non-preview wallpaper while the screen is
        // unlocked. When the screen is locked, the user-present receiver requests it after unlock.
        if (visible && !ScreenLockUtil.isScreenLocked(ModuleSwitch.getContext()) && !isPreview()) {
            ModuleSwitch.getFlashManager().notifyShowFlash();
        }

    }
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        logger.debug("onSurfaceCreated this:{},isPreview={}" , this.hashCode(),isPreview());
        super.onSurfaceCreated(holder);
        wallpaperState.requestState(EngineStatus.INIT);
        logger.debug("onSurfaceCreated w={},h={},", getDesiredMinimumWidth(), getDesiredMinimumHeight());
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        logger.debug("onSurfaceDestroyed this:{}.isPreview={}",this.hashCode(),this.isPreview());
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        logger.debug("xOffset:" + xOffset + " yOffset:" + yOffset + " xOffsetStep:"+xOffsetStep + " yoffsetstep:"+yOffsetStep);
        // Only the x offset and step are recorded for position tracking; the base call then passes
        // everything on, centring it first for previews.
        ModuleSwitch.getWallpaperController().getPositionAndRectAdjustment().setOffset(xOffset);
        ModuleSwitch.getWallpaperController().getPositionAndRectAdjustment().setOffsetStep(xOffsetStep);

        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    public int getSurfaceWidth() {
        return (visibleRect == null) ? ModuleSwitch.getProcessInfo().getWidthPixels() : visibleRect.width();
    }

    public int getSurfaceHeight() {
        return (visibleRect == null) ? ModuleSwitch.getProcessInfo().getHeightPixels() : visibleRect.height();
    }




    /**
     * Portrait only when width is strictly less than height: 1080 by 1920 is portrait, while a
     * square 1080 by 1080 counts as landscape.
     */
    public boolean calculateOrientation() {
        logger.debug("calculateOrientation");
        return getSurfaceWidth() < getSurfaceHeight();
    }
    @Override
    public boolean isPortrait() {
        return portrait;
    }
    private void registerTouchHandleReceiver() {
        touchReceiver = new AbstractBroadcastReceiver() {
            @Override
            public void handleReceive(Context context, Intent intent) {
                // A missing extra defaults to true, so a broadcast without it turns touch handling
                // back on.
                boolean handleTouchEvent = intent.getBooleanExtra("handle_touch_event", true);
                handleTouchEvents = handleTouchEvent;
            }
        };
        Context c =ModuleSwitch.getContext();
        IntentFilter f = new IntentFilter("com.selrorix.suspend.HANDLETOUCH");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        c.registerReceiver(touchReceiver, f);
    }
    private void unregisterTouchHandleReceiver() {
        try {
            ModuleSwitch.getContext().unregisterReceiver(touchReceiver);
        } catch (Exception e) {
            logger.error(LogTag.liujianghui, "touchEventHandleReceiver not register");
        }
    }
    @Override
    public boolean isPreview() {
        boolean result;
        // Any throwable from the platform check is logged, and the engine is then treated as not a
        // preview.
        try{
            result = super.isPreview();
        }catch (Throwable e){
            logger.error(LogTag.zhangbo, "", e);
            result = false;
        }
        return result;
    }

    @Override
    public void resumeEngine() {
        logger.info("onResume hash:{} WallpaperEngineHash:{} hold:{}", this.hashCode(),
                ModuleSwitch.getWallpaperController().getWallpaperEngine().hashCode(), getSurfaceHolder());
        if(FeatureSwitch.wallpaper_preview.isEnabled()) {
            restoreWallpaper(pausedWallpaperId);
        }
        super.resumeEngine();
    }
    private void restoreWallpaper(String pausePaperId) {
        logger.info("onResume  returnWallpaperToPause pausePaperId:{} WallpaperSetting.getWallpaper():{}",
                pausePaperId, WallpaperState.getCurrentId());
        // Nothing is reloaded when no id was saved or the saved id equals the render manager's
        // paused id. Otherwise a preview reloads the saved id unless it is empty, and a
        // non-preview engine reloads the current wallpaper id.
        if (pausePaperId != null && !pausePaperId.equals(ModuleSwitch.getRenderManager().getPausedWallpaperId())) {
            if (isPreview()) {
                logger.debug("onResume isPreview return to pause paperId = {}", pausePaperId);
                if(!"".equals(pausePaperId)) {
                    ModuleSwitch.getWallpaperController().loadRes(pausePaperId);
                }
            } else {
                final String paperId = WallpaperState.getCurrentId();
                logger.debug("onResume notPreview return to WallpaperSetting.getWallpaper() = {}", paperId);
                ModuleSwitch.getWallpaperController().loadRes(paperId);
            }
        }
    }

    @Override
    public void pauseEngine() {
        logger.info("onPause hash:{} WallpaperEngineHash:{} hold:{}", asEngine().hashCode(),
                ModuleSwitch.getWallpaperController().getWallpaperEngine().asEngine().hashCode(), getSurfaceHolder());
        // A preview saves the render manager's paused id instead of the current one. An id equal
        // to the process's resource id, for example 2131 as the text "2131", is saved as empty,
        // which restoreWallpaper skips for previews.
        pausedWallpaperId = WallpaperState.getCurrentId();
        if (isPreview()) {
            pausedWallpaperId = ModuleSwitch.getRenderManager().getPausedWallpaperId();
        }
        int resourceId = ModuleSwitch.getProcessInfo().getWallpaperResourceID();
        if (Integer.toString(resourceId).equals(this.pausedWallpaperId)) {
            logger.debug("onPause wallpaperResourceID = {}", resourceId);
            pausedWallpaperId = "";
        }
        super.pauseEngine();
        logger.info("onPause [end] pausePaperId:{}", pausedWallpaperId);
    }
}
