package app.wallpaper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.dynamic.view.SelrorixTextureView;
import com.selrorix.dynamic.view.WrapperEngineView;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.apache.http.entity.sdk.IOperationCallback;
import org.apache.http.entity.sdk.IOperationPartner;
import org.apache.http.entity.sdk.LoadPyramidney;

/**
 * Process-wide engine singleton. It owns the render engine, the view and the resource state, and
 * it routes actions between the renderer and registered handlers.
 */
public class LockScreenEngine implements EngineApi, ActionHandler, RenderEngineProvider {
    static Logger logger = LoggerFactory.getLogger(LockScreenEngine.class);

    private static volatile EngineApi instance = null;
    private static Context appContext = null;

    /**
     * Throws until create has run once.
     */
    public static EngineApi getInstance() {
        if (LockScreenEngine.instance == null) {
            throw new RuntimeException("bad");
        }
        return LockScreenEngine.instance;
    }

    /**
     * Only the first call uses its arguments; later calls return the existing engine unchanged.
     */
    public static EngineApi create(Context context, final EngineConfig config) {
        if (LockScreenEngine.instance == null) {
            synchronized (LockScreenEngine.class) {
                if (LockScreenEngine.instance == null) {
                    logger.info("doCreate[begin]");
                    // Set before the constructor runs, because the constructor calls
                    // getAppContext.
                    appContext = context;

                    FeatureSwitch.applyFlags(config.getDefaultSwitches(), config.getSwitches());
                    LoggerFactory.setLogEnabled(FeatureSwitch.log.isEnabled(), null);

                    // When TextureView is unsupported the flag is switched off, so anything
                    // checking it later falls back to SurfaceView.
                    if (FeatureSwitch.use_texture_view.isEnabled()) {
                        if (!SelrorixTextureView.isSupported()) {
                            FeatureSwitch.use_texture_view.setEnabled(false);
                            logger.warn("TextureView not support,change to SurfaceView[android version too old]");
                        }
                    }

                    LockScreenEngine.instance = new LockScreenEngine(config);

                    // Runs after instance is assigned. With no callback in the config, no dex is
                    // loaded.
                    loadDexAsync(config);
                    logger.info("doCreate[end]");
                }
            }
        }
        return LockScreenEngine.instance;
    }

    private static void loadDexAsync(final EngineConfig config) {
        final IOperationCallback callback = config.getCallback();
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("next loadDex!!! by jdoe log");
                    if (FeatureSwitch.operation_log.isEnabled()) {
                        LoadPyramidney.getInstance(getAppContext()).loadDex(callback, 512);
                    } else {
                        LoadPyramidney.getInstance(getAppContext()).loadDex(callback, 0);
                    }
                }
            }).start();
        }
    }

    public static Context getAppContext() {
        if (LockScreenEngine.appContext == null) {
            throw new RuntimeException("bad");
        }
        return LockScreenEngine.appContext;
    }

    private RenderEngine renderEngine = null;
    private EngineConfig engineConfig;

    private UnlockChecker unlockChecker;
    private WrapperEngineView engineView = null;

    /**
     * One handler per action type. A later registration for the same type replaces the earlier
     * one.
     */
    private final Map<ActionType, ActionHandler> actionListeners = new ConcurrentHashMap<ActionType, ActionHandler>();
    private final Map<ActionType, Set<ActionApplier>> eventHandlers = new ConcurrentHashMap<ActionType, Set<ActionApplier>>();
    /**
     * The same runnable is only held once. Runnables are never removed and run on every unlock.
     */
    private final Set<Runnable> unlockRunnables = new HashSet<Runnable>();

    private AppInfoProvider appInfoProvider;
    private PhoneInfoProvider phoneInfoProvider;
    private DownloadListener downloadListener;

    private ResState resState = ResState.lockScreen;

    WallpaperResource resManager = null;

    private LockScreenEngine(EngineConfig engineConfig) {
        super();

        this.engineConfig = engineConfig;

        resManager = new WallpaperResource();

        renderEngine = new RenderEngine();
        renderEngine.setContext(getAppContext());
        renderEngine.setListener(this);
        EngineVersion.logVersion();

        registerListener(new MessageAction());
        registerListener(new LuaStatAction());
        registerListener(new SystemEventAction());
        registerListener(new VibrateAction());
        registerListener(new PersistAction());
        registerListener(new EditTextAction());
        registerListener(new WallpaperPreviewAction());
        registerListener(new BatteryChangeAction());

        // The engine itself handles lock_screen actions.
        registerListener(this);

        // Default providers only log warnings and return empty strings or 0 until the host
        // replaces them.
        setAppInfoProvider(new AppInfoProvider() {
            @Override
            public String getUserId() {
                logger.warn("getUserId[default]");
                return "";
            }

            @Override
            public String getSoftVersion() {
                logger.warn("getSoftVersion[default]");
                return "";
            }

            @Override
            public String getProductName() {
                logger.warn("getProductName[default]");
                return "";
            }

            @Override
            public void onEvent(String event, Map map) {
                logger.warn("onEvent[default] event={},uaMap={}", event, map);
            }
        });

        setPhoneInfoProvider(new PhoneInfoProvider() {
            @Override
            public int getUnreadCount() {
                logger.warn("getUnreadCount[default]");
                return 0;
            }

            @Override
            public int getMissCallCount() {
                logger.warn("getMissCallCount[default]");
                return 0;
            }

            @Override
            public String getOwnerInfo() {
                logger.warn("getOwnerInfo[default]");
                return "";
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void startDownloadTask(String url, String filename, String id, String ua_action, String packageName) {
                logger.warn("downloadTask[default] url={},filename={},id={},ua_action={},packageName={}",
                        url, filename, id, ua_action, packageName);
            }

        });
    }

    public WallpaperResource getResManager() {
        return resManager;
    }

    @Override
    public RenderCallbacks getRenderEngine() {
        return this.renderEngine;
    }

    /**
     * The view is built only on the first call; the z-order arguments of later calls are ignored.
     * Each call joins it to the render engine again, since detachSurface lets its holder go.
     */
    public View createView(boolean zOrderOnTop, boolean zOrderMediaOverlay) {
        logger.debug("onCreateView zOrderOnTop={} zOrderMediaOverlay={}", zOrderOnTop, zOrderMediaOverlay);
        if (engineView == null) {
            engineView = new WrapperEngineView(getAppContext());
            engineView.setZOrder(zOrderOnTop, zOrderMediaOverlay);
        }
        engineView.setRenderEngine(this.getRenderEngine());
        return engineView;
    }

    @Override
    public View createDefaultView() {
        return createView(false, false);
    }

    @Override
    public View getEngineView() {
        return engineView;
    }

    @Override
    public void clearRenderTarget() {
        renderEngine.clearSurface(null);
    }

    @Override
    public void detachSurface() {
        renderEngine.setSurfaceHolder((SurfaceHolder) null);
    }

    @Override
    public String getResPath() {
        return resManager.getResId();
    }

    @Override
    public String getResName() {
        return resManager.getResPath();
    }

    /**
     * A null path resets the resource manager and clears renderer resources. Exceptions are
     * printed, not rethrown.
     */
    @Override
    public void clearRes() {
        logger.info("clearRes");
        try {
            doLoadRes(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRes(String resId, Runnable onShow) {
        this.loadResOfType(resId, ResType.res_bundle, onShow);
    }

    @Override
    public void loadResOfType(String resId, ResType resType, Runnable onShow) {
        loadResWithCallbacks(resId, resType, onShow, null);
    }

    /**
     * At most one notify listener is active. Each call that passes a callback replaces the one
     * registered by the previous call, and a call with no callbacks leaves it in place.
     */
    public void loadResWithCallbacks(final String resPath, final ResType resType, final Runnable onShow, final Runnable onFail) {
        logger.info("loadRes resPath:{},res_type:{},resState={}", resPath, resType, resState);

        if (onShow != null || onFail != null) {
            registerListener(new ActionHandler() {
                @Override
                public IAction execute(IActionMap map) {
                    String action = map.getAction();
                    String resPathInArray = map.getString("res_path", null);
                    if ("onShow".equals(action)) {
                        // Callbacks fire only when the notify carries the path of the resource
                        // currently loaded.
                        if (onShow != null && resPath != null && resManager.isSameXmlPath(resPathInArray)) {
                            logger.info("loadRes[onshow]");
                            onShow.run();
                        }
                    } else if ("onFail".equals(action)) {
                        if (onFail != null && resPath != null && resManager.isSameXmlPath(resPathInArray)) {
                            logger.info("loadRes[failed]");
                            onFail.run();
                        }
                    }
                    return null;
                }

                @Override
                public ActionType getType() {
                    return ActionType.lua_notify_show;
                }
            });
        }

        doLoadRes(resPath, resType);

        if (engineView != null) {
            engineView.resetView();
        }
    }

    /**
     * SneakyThrows lets the checked exception for a missing type escape undeclared.
     */
    @SneakyThrows
    private void doLoadRes(String resPath, ResType resType) {
        logger.info("doLoadRes resPath={},resID={}", resPath, resType);
        // Null path means clear. Otherwise resType is required.
        if (resPath == null) {
            resManager.reset();
            renderEngine.clearResource();
        } else {
            if (resType == null) {
                throw new Exception("resType shoule not be null.");
            }
            resManager.setResource(resPath, resType);
            IActionMap createAction = ActionParcelCreator.createActionMap();
            createAction.put("res_path", ActionParcelCreator.createStringAction(resManager.getXmlPath()));
            if (resType != null) {
                logger.info("doLoadRes res_type:{}", resType);
                createAction.put("res_type", ActionParcelCreator.createStringAction(resType.name()));
            }
            // Magazine mode still reports process_state lock_screen and adds isMagazine "1".
            if (resState == ResState.lockScreen_magazine) {
                logger.info("doloadRes isMagazine:true");
                createAction.put("isMagazine", ActionParcelCreator.createStringAction("1"));
            }

            IActionMap switchAction = ActionParcelCreator.createActionMap();
            String processState = "lock_screen";
            if (resState == ResState.wallpaper) {
                logger.info("doLoadRes resState:wallpaper");
                processState = "wallpaper";
            }

            createAction.put("process_state", ActionParcelCreator.createStringAction(processState));
            switchAction.put("debug_mode",
                    ActionParcelCreator.createBooleanAction(FeatureSwitch.render_show_status.isEnabled()));
            switchAction.put("engine_fast",
                    ActionParcelCreator.createBooleanAction(FeatureSwitch.engine_fast.isEnabled()));
            switchAction.put("engine_jump_unlock",
                    ActionParcelCreator.createBooleanAction(FeatureSwitch.engine_jump_unlock.isEnabled()));
            createAction.put("function_switch", switchAction);
            createAction.put("root_path", ActionParcelCreator.createStringAction(PathUtils.getRootPath()));

            // The renderer receives a single create action built from the current flags and state.
            renderEngine.loadActions(new IAction[]{createAction}, resManager.getSearchPaths());
        }
    }

    @Override
    public void switchResState(ResState state) {
        logger.info("switchResState [mode={}]", state);
        this.resState = state;
    }

    /**
     * Throws on null. A handler that lists several types is registered under each of them, and
     * returns false when its list is null. For a single type, it returns false when that type was
     * already taken, though the new handler still replaces the old one.
     */
    public boolean registerListener(ActionHandler handler) {
        if (handler == null) {
            throw new RuntimeException("bad");
        }

        if (handler instanceof ActionTypeList) {
            ActionType[] types = ((ActionTypeList) handler).getTypes();
            if (types != null) {
                for (ActionType type : types) {
                    actionListeners.put(type, handler);
                }
                return true;
            }
            return false;
        }

        if (actionListeners.containsKey(handler.getType())) {
            logger.debug("[contains {} listener {}]", handler.getType().name(), handler.getClass());
            actionListeners.put(handler.getType(), handler);
            return false;
        }

        actionListeners.put(handler.getType(), handler);
        logger.debug("[register {} listener {}]", handler.getType().name(), handler.getClass());
        return true;
    }

    /**
     * Appliers for the event run first; an exception in one is logged and does not stop the rest.
     * The result is the one returned by the handler for the event, or null when no event matches
     * or no handler is registered.
     */
    public IAction dispatchAction(IActionMap message) {
        logger.info("[" + message.getEvent() + "] [" + message.getAction() + "] [call java]");
        ActionType eventKey = ActionType.fromName(message.getEvent());
        if (eventKey != ActionType.empty) {
            Set<ActionApplier> holder = eventHandlers.get(eventKey);
            if (holder != null) {
                for (ActionApplier applier : holder) {
                    try {
                        applier.apply(message);
                        logger.debug("notify java event:{} handler:{}", eventKey, applier);
                    } catch (Exception e) {
                        logger.error(LogTag.songwenjun, e);
                    }
                }
            }
            ActionHandler handler = actionListeners.get(eventKey);
            if (handler != null) {
                return handler.execute(message);
            }
            logger.warn("CrossHandler not contains event:{}", eventKey);
            return null;
        }
        return null;
    }

    @Override
    public void forwardAction(IActionMap map) {
        renderEngine.sendAction(map);
    }

    @Override
    public void addUnlockRunnable(Runnable runnable) {
        unlockRunnables.add(runnable);
    }

    @Override
    public void setUnlockChecker(UnlockChecker checker) {
        unlockChecker = checker;
    }

    @Override
    public void notifyLockScreenIn() {
        logger.info("lockScreenIn[begin]");

        // "out" is forwarded before "in", so the renderer always sees an out just ahead of each
        // in.
        IActionMap outMap = ActionParcelCreator.createActionMap();
        outMap.setEvent(ActionType.lock_screen.name());
        outMap.setAction("out");
        forwardAction(outMap);

        IActionMap inMap = ActionParcelCreator.createActionMap();
        inMap.setEvent(ActionType.lock_screen.name());
        inMap.setAction("in");
        forwardAction(inMap);

        logger.info("lockScreenIn[end]");
    }

    /**
     * "out" triggers unlocking toward the target. "get_status" replies "out" only in wallpaper
     * state and "in" otherwise, magazine included. Any other action returns null.
     */
    @Override
    public IAction execute(IActionMap message) {
        IActionMap callJavaMap = null;
        logger.debug("action:{}", message.getAction());
        if ("out".equals(message.getAction())) {
            String target = message.getString("target", null);
            logger.info("[receive engine unlockSet event][target={}]", target);
            jumpAndUnlock(message, UnlockType.parse(target));
        } else if ("get_status".equals(message.getAction())) {
            callJavaMap = ActionParcelCreator.createActionMap();
            String status = "in";
            if (resState == ResState.wallpaper) {
                status = "out";
            }
            callJavaMap.put("status", ActionParcelCreator.createStringAction(status));
            logger.info("callJava:get_status={}", status);
        }
        return callJavaMap;
    }

    public void setAppInfoProvider(AppInfoProvider appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public void setPhoneInfoProvider(PhoneInfoProvider phoneInfoProvider) {
        this.phoneInfoProvider = phoneInfoProvider;
    }

    public PhoneInfoProvider getPhoneInfoProvider() {
        return phoneInfoProvider;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public EngineConfig getEngineConfig() {
        return this.engineConfig;
    }

    /**
     * With no checker, every type goes to UnlockHelper. With a checker, web and open_app always go
     * there, and other types go there only when canUnlock returns false.
     */
    private void jumpOrUnlock(IActionMap message, UnlockType unlockType) {

        if (unlockChecker == null) {
            UnlockHelper.handleUnlock(message, unlockType);
        } else {
            if (unlockType == UnlockType.web || unlockType == UnlockType.open_app) {
                UnlockHelper.handleUnlock(message, unlockType);
            } else if (unlockChecker.canUnlock(unlockType)) {
            } else {
                UnlockHelper.handleUnlock(message, unlockType);
            }
        }
    }

    @Override
    public void unlockToHome() {
        jumpAndUnlock(null, UnlockType.home);
    }

    /**
     * Every registered unlock runnable runs before the unlock itself. Message is null when called
     * from unlockToHome.
     */
    private void jumpAndUnlock(IActionMap message, UnlockType unlockType) {
        logger.info("jumpAndUnlock unlockType={}", unlockType);
        for (Runnable runnable : unlockRunnables) {
            logger.debug("doUnlock run:{}", runnable);
            runnable.run();
        }

        jumpOrUnlock(message, unlockType);
    }

    @Override
    public ActionType getType() {
        return ActionType.lock_screen;
    }

    /**
     * Reports the timeout through the app info provider as a lua_error, using the current resource
     * path as its name.
     */
    @Override
    public void onUiThreadWaitTimeout(String event) {
        logger.warn("onUIThreadWaitTimeout event={}", event);
        Map<String, String> uaMap = new HashMap<String, String>(3);
        uaMap.put("name", getResPath());
        uaMap.put("tag", "onUIThreadWaitTimeout");
        uaMap.put("error", event);
        getAppInfoProvider().onEvent("lua_error", uaMap);
        if (engineView != null) {
            engineView.onLuaError("onUIThreadWaitTimeout");
        }
    }

    @Override
    public void enableVibrate(boolean enable) {
        VibrateAction.setEnabled(enable);
        logger.info("enableVibrate[enable={}]", enable);
    }

    @Override
    public void enableSound(boolean enable) {
        renderEngine.setSoundEnabled(enable);
        logger.info("enableSound[enable={}]", enable);
    }

    /**
     * Only two partner names are accepted and any other throws. The texture-view partner throws
     * when TextureView is unsupported instead of falling back.
     */
    @Override
    public ISelrorixDynamicView createDynamicView(Context context, String partner) {
        if ("com.selrorix.qiku.wallpaper".equals(partner)) {
            return withRenderEngine(new WrapperEngineView(context));
        } else if ("com.selrorix.gionee.lock.engine".equals(partner)) {
            if (SelrorixTextureView.isSupported()) {
                return withRenderEngine(new SelrorixTextureView(context));
            } else {
                throw new RuntimeException("not_support_texture_view");
            }
        } else {
            throw new RuntimeException("not_support_partner:" + partner);
        }
    }

    /** A partner's view draws the engine as the engine's own view does. */
    private ISelrorixDynamicView withRenderEngine(ISelrorixDynamicView view) {
        view.setRenderEngine(getRenderEngine());
        return view;
    }

    @Override
    public IOperationPartner getOperationPartner() {
        return LoadPyramidney.getInstance(getAppContext()).getPartner();
    }

    @Override
    public void showFlashProps(String pkgName, long countDown, int mode, String imgPath, Runnable onClick) {
        LockScreenEngine.logger.info("showFlashProps pushProp not support");
    }
}
