package app.wallpaper;

import android.content.Context;

import com.fenrovel.component.suicide.SuicideManagerProvider;
import com.fenrovel.livewallpaper.WallpaperProvider;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.main.lockscreen.vendor.LockScreenProviderFor3Part;
import com.selrorix.plugin.module.abs.AbstractModuleApplication;

import org.apache.http.entity.sdk.LoadPyramidney;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import wallpaper.NetworkClient;
import wallpaper.UaFileManager;

/**
 * The app's one registry: the module kinds that are enabled, the modules built for them, and the
 * shared services the modules find each other through.
 */
public final class ModuleSwitch {
    private static final Set<ModuleKind> enabled = EnumSet.of(ModuleKind.suicide_manager);
    private static final Map<ModuleKind, AbstractModuleProvider> modules = new EnumMap<ModuleKind, AbstractModuleProvider>(ModuleKind.class);
    private static AbstractModuleApplication application;
    private static Context context;
    private static ProcessInfo processInfo;
    private static ProcessManager processManager;
    private static CoverManager coverManager;
    private static LockScreenModule lockScreenModule;
    private static DisplayProvider displayProvider;
    private static RequestCallFactory requestCallFactory;
    private static FlashManager flashManager;
    private static EngineLoader engineLoader;
    private static RenderManager renderManager;
    private static EventReporter triggerManager;
    private static WallpaperResourceManager wallpaperResourceManager;
    private static DatabaseManager databaseManager;
    private static LauncherInfoStore launcherInfo;
    private static NetworkClient networkClient;
    private static UaFileManager uaFileManager;
    private static Analytics analytics;
    private static PluginUpdater updater;

    private ModuleSwitch() {
    }

    /** Called by the application before any module is built; a new application starts afresh. */
    public static synchronized void init(AbstractModuleApplication app) {
        enabled.clear();
        enabled.add(ModuleKind.suicide_manager);
        modules.clear();
        processInfo = null;
        processManager = null;
        coverManager = null;
        lockScreenModule = null;
        displayProvider = null;
        requestCallFactory = null;
        flashManager = null;
        engineLoader = null;
        renderManager = null;
        triggerManager = null;
        wallpaperResourceManager = null;
        launcherInfo = null;
        networkClient = null;
        uaFileManager = null;
        analytics = null;
        updater = null;
        databaseManager = null;
        application = app;
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static synchronized void setEnabled(ModuleKind kind, boolean on) {
        if (on) {
            enabled.add(kind);
        } else {
            enabled.remove(kind);
        }
    }

    public static synchronized boolean isEnabled(ModuleKind kind) {
        return enabled.contains(kind);
    }

    /** Builds the module of an enabled kind once and hands it its context. */
    public static synchronized AbstractModuleProvider getModule(ModuleKind kind) {
        AbstractModuleProvider module = modules.get(kind);
        if (module == null && enabled.contains(kind)) {
            module = kind.create();
            if (module != null) {
                modules.put(kind, module);
                module.attach(context);
            }
        }
        return module;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static int getShellVersion() {
        return application == null ? 0 : application.getShellVersion();
    }

    public static AbstractModuleApplication getModuleManager() {
        return application;
    }

    public static WallpaperProvider getWallpaperProvider() {
        return (WallpaperProvider) getModule(ModuleKind.wallpaper);
    }

    public static WallpaperProvider getWallpaperModule() {
        return getWallpaperProvider();
    }

    public static WallpaperProvider getWallpaperController() {
        return getWallpaperProvider();
    }

    public static WallpaperProvider getWallpaperCallBridge() {
        return getWallpaperProvider();
    }

    public static WallpaperResourceManager getPaperProvider() {
        return getWallpaperResourceManager();
    }

    public static LockScreenProviderFor3Part getPluginHost() {
        return (LockScreenProviderFor3Part) getModule(ModuleKind.keyguard);
    }

    public static SuicideManagerProvider getSuicideManager() {
        return (SuicideManagerProvider) getModule(ModuleKind.suicide_manager);
    }

    public static synchronized ProcessInfo getProcessInfo() {
        if (processInfo == null) {
            processInfo = new ProcessInfo();
        }
        return processInfo;
    }

    public static ProcessInfo getAppConfig() {
        return getProcessInfo();
    }

    public static ProcessInfo getDeviceInfo() {
        return getProcessInfo();
    }

    public static ProcessInfo getStatusProvider() {
        return getProcessInfo();
    }

    public static synchronized ProcessManager getProcessManager() {
        if (processManager == null) {
            processManager = new ProcessManager();
        }
        return processManager;
    }

    public static synchronized CoverManager getCoverManager() {
        if (coverManager == null) {
            coverManager = new CoverManager();
        }
        return coverManager;
    }

    public static CoverManager getCoverAppChecker() {
        return getCoverManager();
    }

    public static synchronized LockScreenModule getLockScreenModule() {
        if (lockScreenModule == null) {
            lockScreenModule = new LockScreenModule();
        }
        return lockScreenModule;
    }

    public static LockScreenModule getLockScreenProvider() {
        return getLockScreenModule();
    }

    public static synchronized DisplayProvider getDisplayProvider() {
        if (displayProvider == null) {
            displayProvider = new DisplayProvider();
        }
        return displayProvider;
    }

    public static synchronized RequestCallFactory getRequestCallFactory() {
        if (requestCallFactory == null) {
            requestCallFactory = new RequestCallFactory();
        }
        return requestCallFactory;
    }

    public static RequestCallFactory getRequestHandler() {
        return getRequestCallFactory();
    }

    public static synchronized FlashManager getFlashManager() {
        if (flashManager == null) {
            flashManager = new FlashManager();
        }
        return flashManager;
    }

    public static FlashManager getFlashPropsManager() {
        return getFlashManager();
    }

    public static synchronized EngineLoader getEngineLoader() {
        if (engineLoader == null) {
            engineLoader = new EngineLoader();
        }
        return engineLoader;
    }

    public static synchronized RenderManager getRenderManager() {
        if (renderManager == null) {
            renderManager = new RenderManager();
        }
        return renderManager;
    }

    public static synchronized EventReporter getTriggerManager() {
        if (triggerManager == null) {
            triggerManager = new EventReporter();
        }
        return triggerManager;
    }

    public static synchronized WallpaperResourceManager getWallpaperResourceManager() {
        if (wallpaperResourceManager == null) {
            wallpaperResourceManager = new WallpaperResourceManager();
        }
        return wallpaperResourceManager;
    }

    public static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
        }
        return databaseManager;
    }

    public static TaskExecutor getExecutor() {
        return TaskExecutor.getInstance();
    }

    public static PathUtils getPathProvider() {
        return PathUtils.getInstance();
    }

    public static synchronized LauncherInfoStore getLauncherInfo() {
        if (launcherInfo == null) {
            launcherInfo = new LauncherInfoStore();
        }
        return launcherInfo;
    }

    public static synchronized NetworkClient getNetworkComponents() {
        if (networkClient == null) {
            networkClient = new NetworkClient();
        }
        return networkClient;
    }

    public static LoadPyramidney getOperationManager() {
        return LoadPyramidney.getInstance(context);
    }

    public static synchronized UaFileManager getUaFileManager() {
        if (uaFileManager == null) {
            uaFileManager = new UaFileManager();
        }
        return uaFileManager;
    }

    public static UaFileManager getUaLogModule() {
        return getUaFileManager();
    }

    public static synchronized Analytics getAnalytics() {
        if (analytics == null) {
            analytics = new Analytics();
        }
        return analytics;
    }

    public static synchronized PluginUpdater getUpdater() {
        if (updater == null) {
            updater = new PluginUpdater();
        }
        return updater;
    }
}
