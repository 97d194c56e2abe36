/*
 * Runs the live wallpaper module: it creates the wallpaper engine, tracks the current and preview
 * wallpaper ids, and passes calls to bound client processes through mClientWrapper, a map of
 * client wrappers keyed by binder key. onCreate must run before createWallpaperEngine, because it
 * builds the position tracker that the new engine is bound to; it also registers the broadcast
 * receivers that onStop later unregisters. Several calls must reach the client from the wallpaper
 * process. When they are made in any other process they are sent as sync operations, and
 * receiveSyncModule runs them on arrival. onStop sets sToBeDie and schedules a kill ten seconds
 * later, which a new onCreate cancels by clearing the flag. handleFirstRun does one-time migration
 * and cleanup after the software version changes.
 */
package com.fenrovel.livewallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IWallpaperProvider;
import com.selrorix.main.wallpaper.receiver.VivoSceneChangeReceiverHandler;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.ModuleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import wallpaper.WallpaperSceneReceiver;
import app.wallpaper.WallpaperPositionTracker;
import app.wallpaper.LiveWallpaperEngine;
import app.wallpaper.LogTag;
import app.wallpaper.WallpaperSetTask;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PathUtils;
import app.wallpaper.WallpaperState;
import wallpaper.LocalWallpaperRecorder;
import app.wallpaper.TableName;
import app.wallpaper.HostBridge;
import app.wallpaper.WallpaperEngineController;
import wallpaper.WallpaperCallClient;
import app.wallpaper.MagazineSource;
import app.wallpaper.WallpaperEngineHolder;
import app.wallpaper.DefinedXmlStore;
import app.wallpaper.PetSysStatusStore;
import app.wallpaper.UserInfoStore;
import app.wallpaper.FileUtils;
import wallpaper.ResourceMigrator;
import wallpaper.ClientType;
import app.wallpaper.StringUtils;
import app.wallpaper.TaskExecutor;
import app.wallpaper.ResState;
import app.wallpaper.ResType;
import app.wallpaper.SyncType;
import app.wallpaper.ModuleKind;
import app.wallpaper.AppInitParams;
import wallpaper.ClientWrapper;
import wallpaper.WallpaperRecord;
import app.wallpaper.WallpaperResIds;
import app.wallpaper.ActionParcelCreator;
import app.wallpaper.RemoteService;
import wallpaper.WallpaperIPCWrapper;

public class WallpaperProvider extends AbstractModuleProvider implements IWallpaperProvider {

    /**
     * Chunk size for module transfer: 500 * 1024 = 512000 bytes per Bundle sent in
     * module_transmit_by_ipc.
     */
    private static final int DIVISION_LENGTH = 500 * 1024;

    /**
     * Assigned only in createWallpaperEngine, so it is null before the first engine exists; every
     * reader here checks for null first.
     */
    private WallpaperEngineHolder sWallpaperEngine;

    WallpaperCallClient wallpaperCallClient;

    Logger log = LoggerFactory.getLogger(WallpaperProvider.class);

    /**
     * Raw map from binder key (for example ClientType.from_other_app_client.name()) to
     * ClientWrapper, read by all the call-client methods; a missing key makes them return null,
     * log a warning or return early.
     */
    Map mClientWrapper = new HashMap();

    /**
     * True from onStop until the next onCreate; KillIfStillStopped reads it after its delay to
     * decide whether to kill the process.
     */
    boolean sToBeDie = false;

    private WallpaperService wallpaperService;

    private WallpaperEngineController mPositionRectAdjustment;
    /**
     * Set true only by onConfirmCurrentPaperId when the id changes; only setLiveWallPaperChanged
     * clears it.
     */
    private boolean mLiveWallPaperChanged = false;
    private String mCurrentPreviewPaperId = "";

    @Override
    public String getWallpaperPreviewId() {
        return mCurrentPreviewPaperId;
    }

    @Override
    public boolean isAutoCreate() {
        return false;
    }

    @Override
    public ModuleKind moduleName() {
        return ModuleKind.wallpaper;
    }

    @Override
    public void setWallpaperPreviewId(String magazineId) {
        this.mCurrentPreviewPaperId = magazineId;
    }

    @Override
    public String getWallpaperServiceName() {
        return "com.fenrovel.livewallpaper.FenrovelLiveWallpaper";
    }

    /**
     * Runs the operation named by the sync message after the superclass has seen it; these names
     * match the ones sent by wallpaperCallClientIgnoreProcess, notifyClientSendUa and
     * deleteUaFileByPath. Unknown operations get only the superclass handling.
     */
    @Override
    public void receiveSyncModule(Intent intent, String fromModuleKind,
                                  String operation) {
        log.info("operation = {}", operation);

        super.receiveSyncModule(intent, fromModuleKind, operation);
        if ("push_flash_props_show".equals(operation)) {
            // Flash duration defaults to -1 when the intent carries no flash_show_hours extra.
            ModuleSwitch.getFlashPropsManager().showFlashProps(intent.getStringExtra("flash_show_id"),
                    intent.getLongExtra("flash_show_hours", -1L), intent.getStringExtra("flash_support_ids"),
                    intent.getStringExtra("flash_click_num"));
        } else if ("request_client_ua_data".equals(operation)) {
            notifyClientSendUa();
        } else if ("delete_ua_file_by_path"
                .equals(operation)) {
            // The sender puts an ArrayList here; if the extra is absent, null is passed on to
            // deleteUaFileByPath.
            ArrayList<String> paths = (ArrayList<String>) intent
                    .getSerializableExtra("ua_file_paths");
            deleteUaFileByPath(paths);
        } else if ("wallpaper_call_client".equals(operation)) {
            String binderKey = intent.getStringExtra("binderKey");
            IActionMap actionMap = intent.getParcelableExtra("action");

            // An empty key or an unregistered client ends the operation silently, before any file
            // is copied.
            if (TextUtils.isEmpty(binderKey)) {
                return;
            }
            ClientWrapper clientWrapper = (ClientWrapper) mClientWrapper
                    .get(binderKey);
            if (clientWrapper == null) {
                return;
            }

            // Each string action in plugin_array is a relative path, copied from
            // PathUtils.getPath(path) to getBasePath() + path before the client is called. A
            // missing plugin_array or any copy failure throws, and the catch then skips the client
            // call entirely.
            try {
                IActionArray actionArray = actionMap
                        .getActionArray("plugin_array");
                IAction[] iActions = actionArray.getValues();

                for (IAction iAction : iActions) {
                    String filePath = iAction.toString();
                    File source = new File(PathUtils.getPath(filePath));
                    File target = new File(PathUtils.getBasePath() + filePath);
                    // Both resolved paths must stay inside their base directories, so entries such
                    // as "../x" are skipped one by one instead of ending the whole loop.
                    if (!isInsideDir(PathUtils.getPath(""), source)
                            || !isInsideDir(PathUtils.getBasePath(), target)) {
                        log.warn("skip copy of path outside base directory: {}", filePath);
                        continue;
                    }
                    FileUtils.copy(source, target);
                }

                wallpaperCallClient(binderKey, actionMap);

            } catch (Exception e) {
                log.error(LogTag.liujianghui, e);
            }
        } else if ("module_transmit_by_ipc"
                .equals(operation)) {
            String modulePath = intent.getStringExtra("module_path");
            try {
                byte[] resultBytes = FileUtils.readBytes(PathUtils
                        .getPath(modulePath));
                // Chunk count rounds up. For example, 1,200,000 bytes gives 2 full chunks and
                // 176,000 left over, so count is 3. Exactly 1,024,000 bytes gives count 2. An
                // empty file gives count 0, so only the start and end messages are sent.
                int lastDivision = resultBytes.length % DIVISION_LENGTH;
                int count;
                if (lastDivision == 0) {
                    count = resultBytes.length / DIVISION_LENGTH;
                } else {
                    count = resultBytes.length / DIVISION_LENGTH + 1;
                }
                // the module file is sent to the client in chunks of DIVISION_LENGTH bytes
                Bundle startBundle = new Bundle();
                // The start message carries count, path and total length before any chunk, and
                // every chunk carries its index.
                startBundle.putString("method", "module_transmit_start");
                startBundle.putInt("count", count);
                startBundle.putString("modulePath", modulePath);
                startBundle.putInt("length", resultBytes.length);
                ModuleSwitch.getWallpaperCallBridge().wallpaperCallClientForBundle(ClientType.from_other_app_client
                        .name(), startBundle);
                for (int i = 0; i < count; i++) {
                    byte[] temp;
                    // Only the last chunk is cut to the remainder. In the 1,200,000-byte example,
                    // chunk 2 covers bytes 1,024,000 to 1,200,000.
                    if (lastDivision != 0 && i == count - 1) {
                        temp = Arrays.copyOfRange(resultBytes, i
                                * DIVISION_LENGTH, i * DIVISION_LENGTH
                                + lastDivision);
                    } else {
                        temp = Arrays.copyOfRange(resultBytes, i
                                * DIVISION_LENGTH, (i + 1) * DIVISION_LENGTH);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "module_temp");
                    bundle.putInt("index", i);
                    bundle.putByteArray("temp_module_bytes", temp);
                    ModuleSwitch.getWallpaperCallBridge().wallpaperCallClientForBundle(ClientType.from_other_app_client
                            .name(), bundle);
                }
                Bundle endBundle = new Bundle();
                endBundle.putString("method", "module_end");
                // The end call returns the client's Bundle; a true "result" force-kills the
                // wallpaper process. A null reply throws here and is logged by the catch.
                Bundle receiveBundle = ModuleSwitch.getWallpaperCallBridge().wallpaperCallClientForBundle(ClientType
                                .from_other_app_client.name(),
                        endBundle);
                boolean result = receiveBundle.getBoolean("result");
                log.info("result = {}", result);
                if (result) {
                    ModuleSwitch.getProcessManager().forceKillWallpaper();
                }

            } catch (Exception e) {
                log.error(LogTag.xushenglai, e);
            }
        }
    }

    @Override
    public void onCreate() {
        // Clearing the flag stops a kill that an earlier onStop scheduled but that has not yet
        // fired.
        sToBeDie = false;

        int width = getContext().getResources().getDisplayMetrics().widthPixels;

        // Built from the screen width in pixels; createWallpaperEngine calls bindEngine on this
        // object, so it must exist first.
        mPositionRectAdjustment = new WallpaperPositionTracker(width);

        // This receiver is registered on getContext() and removed in onStop; the scene entry and
        // exit actions are also heard by the second receiver registered just below.
        sceneReceiver = new WallpaperSceneReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bbk.launcher.scene.entry");
        filter.addAction("com.bbk.launcher.scene.exit");
        filter.addAction("com.selrorix.resource.update");
        filter.addAction("action.com.selrorix.desktopmenu.CHANGE");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("com.selrorix.call.livewallpaper.STRING");
        filter.addAction("com.selrorix.call.livewallpaper.DDACTION");

        filter.addAction("action.com.selrorix.wallpaper.SET_RESULT");
        getContext().registerReceiver(sceneReceiver, filter);

        // The second receiver is registered on the application context, and a flag records it so
        // that unregisterVSCReceiver removes it only once.
        registerVivoSceneChangeReceiver();

        //delete module from sdcard
        log.info("delete sdcard module apk");
        // The plugin directory under the base path is deleted on every create.
        File moduleDirOnSdcard = new File(PathUtils.getBasePath() + "plugin/");
        FileUtils.deleteDir(moduleDirOnSdcard);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding a trailing
     * separator stops "/data/base2" from matching base "/data/base". Example: base "/a/b" and
     * target "/a/b/../c" resolve to "/a/c", which lacks prefix "/a/b/", so the result is false.
     * Canonicalisation may throw IOException, which the caller's catch handles.
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private BroadcastReceiver sceneReceiver;

    private BroadcastReceiver vivoSCReceiver;

    private boolean isRegisterVSCReceiver;

    private void registerVivoSceneChangeReceiver() {
        // One handler is created per registration and used by the anonymous receiver for every
        // broadcast.
        final VivoSceneChangeReceiverHandler handler = new VivoSceneChangeReceiverHandler();
        vivoSCReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.doReceive(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.bbk.launcher.scene.entry");
        filter.addAction("com.bbk.launcher.scene.exit");
        ModuleSwitch.getAppContext().registerReceiver(vivoSCReceiver, filter);
        isRegisterVSCReceiver = true;
    }

    /**
     * Acts only when the confirmed id differs from WallpaperState's current id. It stores the id,
     * sets the changed flag and resends the engine's present visibility so the engine runs its
     * visibility handling again. A null id throws at equals.
     */
    @Override
    public void onConfirmCurrentPaperId(String currentPaperId) {
        log.info("onConfirmCurrentPaperIdByVivo:{}", currentPaperId);
        if (!currentPaperId.equals(WallpaperState.getCurrentId())) {
            boolean product = false;
            log.debug("onConfirmCurrentPaperIdByVivo product={}, coverapp={}",
                    product, ModuleSwitch.getCoverAppChecker().hasCoverApp());

            log.info("onConfirmCurrentPaperIdByVivo:{},done!", currentPaperId);
            WallpaperState.setCurrentId(currentPaperId);
            mLiveWallPaperChanged = true;
            if (sWallpaperEngine != null) {
                sWallpaperEngine.asEngine().onVisibilityChanged(
                        sWallpaperEngine.asEngine().isVisible());
            }
            log.debug("liveWallPaperUpdated");
        }
    }

    @Override
    public boolean isLiveWallpaperChanged() {
        return mLiveWallPaperChanged;
    }

    @Override
    public void setLiveWallPaperChanged(boolean value) {
        mLiveWallPaperChanged = value;
    }

    @Override
    public boolean isLiveWallpaperInPreviewMode() {
        // Returns false while no engine has been created.
        boolean result = false;
        if (sWallpaperEngine != null) {
            result = sWallpaperEngine.asEngine().isPreview();
        }
        log.debug("isLiveWallpaperInPreviewMode:" + result);
        return result;
    }

    @Override
    public WallpaperEngineController getPositionAndRectAdjustment() {
        return mPositionRectAdjustment;
    }

    @Override
    protected void onStop() {
        sToBeDie = true;
        final int delayTime = 10000;
        TaskExecutor.getInstance().schedule(new KillIfStillStopped(this), delayTime);
        try {
            super.onStop();
        } catch (Exception e) {
            log.error(LogTag.zhangbo, "", e);
        }
        unregisterVSCReceiver();
        // Setting the field to null after unregistering makes a second onStop skip the unregister
        // call.
        if (sceneReceiver != null) {
            getContext().unregisterReceiver(sceneReceiver);
            sceneReceiver = null;
        }
    }

    private void unregisterVSCReceiver() {
        if (isRegisterVSCReceiver && vivoSCReceiver != null) {
            ModuleSwitch.getAppContext().unregisterReceiver(vivoSCReceiver);
            vivoSCReceiver = null;
            isRegisterVSCReceiver = false;
        }
    }

    @Override
    public WallpaperService.Engine createWallpaperEngine(
            WallpaperService wallpaperService) {
        // Each call makes a new engine and replaces the stored reference. It relies on onCreate
        // having already built mPositionRectAdjustment.
        this.wallpaperService = wallpaperService;
        sWallpaperEngine = new LiveWallpaperEngine(wallpaperService);
        mPositionRectAdjustment.bindEngine(sWallpaperEngine.asEngine());
        ModuleSwitch.getEngineLoader().loadResource(ResState.wallpaper);

        return sWallpaperEngine.asEngine();
    }

    @Override
    public WallpaperEngineHolder getWallpaperEngine() {
        return sWallpaperEngine;
    }

    /**
     * An empty key throws RuntimeException, while a key with no registered client only logs and
     * returns null; callers must handle both.
     */
    @Override
    public IAction wallpaperCallClient(String binderKey, IActionMap actionMap)
            throws RemoteException {
        if (TextUtils.isEmpty(binderKey)) {
            throw new RuntimeException("binderKey is NULL or empty string.");
        }
        ClientWrapper clientWrapper = (ClientWrapper) mClientWrapper
                .get(binderKey);
        log.info("binderKey = {}, clientWrapper = {}", binderKey, clientWrapper);
        if (clientWrapper == null) {
            log.error(LogTag.xushenglai, "clientWrapper is null !");
            return null;
        }
        return clientWrapper.invoke(actionMap);
    }

    /**
     * Outside the wallpaper process the call goes out as the "wallpaper_call_client" sync
     * operation, whose handler first copies the plugin_array files. Inside the wallpaper process
     * the client is called directly, with no file copying.
     */
    @Override
    public void wallpaperCallClientIgnoreProcess(String binderKey, IActionMap actionMap) throws
            RemoteException {
        log.debug("wallpaperCallClientIgnoreProcess binderKey={}", binderKey);
        if (!ModuleSwitch.getAppConfig().isWallpaperProcess()) {
            Intent intent = new Intent();
            intent.putExtra("binderKey", binderKey);
            intent.putExtra("action", actionMap);
            this.sendSyncModule(intent, SyncType.sync_process,
                    AppInitParams.wallpaper, "wallpaper_call_client");
        } else {
            wallpaperCallClient(binderKey, actionMap);
        }
    }

    @Override
    public void loadRes(String resType) {
        ModuleSwitch.getRenderManager().setPausedWallpaperId(resType);
        final String language = ModuleSwitch.getAppConfig().getLanguageType();
        String path = ModuleSwitch.getPathProvider().getPath("wallpaper",
                resType + "_" + language);
        if (FileUtils.exists(PathUtils.getPath(path))) {
            try {
                log.debug("loadRes");
                ModuleSwitch.getEngineLoader().loadResource(
                        PathUtils.getPath(path), ResType.xml, null);
            } catch (Exception e) {
                log.error(LogTag.nibaogang, e);
            }
        } else {
            try {
                log.debug("loadRes assets");
                ModuleSwitch.getEngineLoader().loadResource("assets/fenrovel",
                        null);
            } catch (Exception e) {
                log.error(LogTag.nibaogang, e);
            }
        }
    }

    /**
     * Same key rules as wallpaperCallClient, but sends a Bundle and returns the client's reply
     * Bundle.
     */
    @Override
    public Bundle wallpaperCallClientForBundle(String binderKey, Bundle bundle)
            throws RemoteException {
        if (TextUtils.isEmpty(binderKey)) {
            throw new RuntimeException("binderKey is NULL or empty string.");
        }
        ClientWrapper clientWrapper = (ClientWrapper) mClientWrapper
                .get(binderKey);
        log.info("binderKey = {}, clientWrapper = {}", binderKey, clientWrapper);
        if (clientWrapper == null) {
            log.error(LogTag.xushenglai, "clientWrapper is null !");
            return null;
        }
        return clientWrapper.invoke(bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        log.debug("onBind()");
        // Every bind returns a new binder that wraps this provider.
        return new WallpaperServiceBinder(this);
    }

    @Override
    public RemoteService createWallpaperServiceIPCWrapper(Context context, ClientType clientType) {
        return new WallpaperIPCWrapper(context, clientType);
    }

    /**
     * Copies the module APK into the base directory under its file name only, then tells the
     * from_other_app_client client directly. The map sent has plugin_copied_finished set to true
     * and a plugin_array holding that one file name. Any failure is logged, and no client call is
     * made if the copy fails.
     */
    final void notifyShellCopyModule() {
        log.debug("notifyShellCopyModule 111");
        try {
            IActionMap actionMap = ActionParcelCreator.createActionMap();
            actionMap.put("plugin_copied_finished",
                    ActionParcelCreator.createBooleanAction(true));

            IActionArray pluginArray = ActionParcelCreator.createActionArray();

            String apkPackagePath = ModuleFactory.getModulePlugin().getApkPath();
            String moduleFilePath = PathUtils.getFileName(apkPackagePath);
            log.info("copy file apk_path:{} filePath:{}", apkPackagePath, moduleFilePath);
            FileUtils.copy(new File(apkPackagePath), new File(PathUtils.getBasePath() + moduleFilePath));
            log.debug("notifyShellCopyModule 222");
            pluginArray.add(ActionParcelCreator.createStringAction(moduleFilePath));
            actionMap.put("plugin_array", pluginArray);
            wallpaperCallClient(ClientType.from_other_app_client.name(), actionMap);
            log.debug("notifyShellCopyModule 333");
        } catch (Exception e) {
            log.error(LogTag.liujianghui, e);
        }
    }

    /**
     * Outside the wallpaper process this sends itself as "request_client_ua_data". Inside it, it
     * asks the client for its list of paths under "client_ua_data" and hands that list to the UA
     * file manager, which sends and deletes the files. Only RemoteException is caught.
     */
    @Override
    public void notifyClientSendUa() {
        log.debug("notifyClientSendUa");
        if (!ModuleSwitch.getAppConfig().isWallpaperProcess()) {
            this.sendSyncModule(null, SyncType.sync_process,
                    AppInitParams.wallpaper, "request_client_ua_data");
        } else {
            ClientWrapper clientWrapper = (ClientWrapper) mClientWrapper
                    .get(ClientType.from_other_app_client.name());
            if (clientWrapper != null) {
                try {
                    Bundle getUaData = new Bundle();
                    getUaData.putString("method", "get_client_ua_data");
                    Bundle receive = clientWrapper.invoke(getUaData);
                    List<String> paths = (List<String>) receive.getSerializable
                            ("client_ua_data");
                    ModuleSwitch.getUaFileManager().sendCommonAndDeleteFile(paths);
                } catch (RemoteException e) {
                    log.error(LogTag.zhangbo, e);
                }
            } else {
                log.warn("notifyClientSendUa no client bind");
            }
        }
    }

    /**
     * paths is cast to ArrayList<String> on both branches, so a caller passing any other List gets
     * a ClassCastException. Inside the wallpaper process the request goes to the client as
     * "delete_client_ua_file".
     */
    @Override
    public void deleteUaFileByPath(List paths) {
        log.debug("deleteUaFileByPath");
        if (!ModuleSwitch.getAppConfig().isWallpaperProcess()) {
            Intent intent = new Intent();
            intent.putExtra("ua_file_paths", (ArrayList<String>) paths);
            this.sendSyncModule(intent, SyncType.sync_process,
                    AppInitParams.wallpaper, "delete_ua_file_by_path");
        } else {
            ClientWrapper clientWrapper = (ClientWrapper) mClientWrapper
                    .get(ClientType.from_other_app_client.name());
            if (clientWrapper != null) {
                try {
                    Bundle deleteRequest = new Bundle();
                    deleteRequest.putString("method", "delete_client_ua_file");
                    deleteRequest.putSerializable("paths", (ArrayList<String>) paths);
                    clientWrapper.invoke(deleteRequest);
                } catch (RemoteException e) {
                    log.error(LogTag.zhangbo, e);
                }
            } else {
                log.warn("deleteUaFileByPath no client bind");
            }
        }
    }

    @Override
    public HostBridge getResourcePackageWallpaperToDBTask(String localpath) {
        return new WallpaperSetTask(localpath);
    }

    @Override
    public synchronized boolean handleFirstRun() {
        boolean flag = false;
        if (UserInfoStore.getInstance().isSoftChanged()) {
            try {
                // 显示壁纸更新内容
                ModuleSwitch.getWallpaperResourceManager().showWallpaperUpdateContent(WallpaperState.getCurrentId());

                ModuleSwitch.getAppConfig().refreshUseSDCard();
                int wallpaperId = ModuleSwitch.getAppConfig()
                        .getWallpaperResourceID();
                log.info("loadResource: " + wallpaperId);
                // A resource id of 0 records nothing; otherwise the id is recorded and becomes the
                // current id only if none is set.
                if (wallpaperId != 0) {
                    LocalWallpaperRecorder
                            .record(String.valueOf(wallpaperId));
                    if (StringUtils.isEmpty(WallpaperState.getCurrentId())) {
                        WallpaperState.setCurrentId(String
                                .valueOf(wallpaperId));
                    }
                }
                ResourceMigrator.migrate();

                saveNativeWallpaper();

                handlerFileSystem();

                PetSysStatusStore.getInstance().markInitDone();
                UserInfoStore.getInstance().saveSoftVersion();
                flag = true;
            } catch (Exception e) {
                log.error(LogTag.liujianghui, e);
            }
        }
        return flag;
    }

    /**
     * Runs the save once per install. The saved flag is set only when a record is produced, so a
     * null result is tried again on a later first run.
     */
    private void saveNativeWallpaper() {
        boolean saveCurrentWallpaper = PetSysStatusStore.getInstance()
                .isSavedCurrentWallpaper();
        if (!saveCurrentWallpaper) {
            log.debug("invoke LocalWallpaper.saveCurrentWallpaper");
            WallpaperRecord wr = saveNativeWallpaper(false);
            if (wr != null) {
                PetSysStatusStore.getInstance().setSavedCurrentWallpaper(true);
            }
        }
    }

    /**
     * Reads the system wallpaper as JPEG bytes, which can be null, and lets the resource handler
     * save them and return an id. An empty id returns null. Otherwise it finds or creates the
     * record, gives it the localized title, saves it, adds it to the user's papers, refreshes and
     * flushes, then stores the id under "local_wallpaper_id". forceSave is passed through to the
     * handler.
     */
    public WallpaperRecord saveNativeWallpaper(boolean forceSave) {
        byte[] data = getCurrentWallpaper();
        String wallpaperId = null;
        if (ModuleSwitch.getWallpaperResourceManager().isEnable()
                && ModuleSwitch.getWallpaperResourceManager()
                .getWallpaperResourceHandler() != null) {
            wallpaperId = ModuleSwitch.getWallpaperResourceManager()
                    .getWallpaperResourceHandler().save(data, forceSave);
        }

        WallpaperRecord magazineCard = null;
        if (!StringUtils.isEmpty(wallpaperId)) {
            String name = ModuleSwitch.getAppContext()
                    .getText(WallpaperResIds.wallpaper_local_name)
                    .toString();
            MagazineSource source = (MagazineSource) ModuleSwitch
                    .getDatabaseManager().getDatabase(
                            TableName.wallpaper);
            magazineCard = source.findOrCreate(wallpaperId);

            magazineCard.setTitle(name);
            source.save(magazineCard);

            ModuleSwitch.getWallpaperResourceManager()
                    .getMyPaperHandler()
                    .addPaper(magazineCard.getId(), false);
            String paperId = magazineCard.getId();
            ModuleSwitch.getWallpaperResourceManager()
                    .getMyPaperHandler().refresh(paperId);
            MagazineSource source2 = (MagazineSource) ModuleSwitch
                    .getDatabaseManager().getDatabase(
                            TableName.wallpaper);

            source2.flush();

            DefinedXmlStore.getInstance().putValue(
                    "local_wallpaper_id", wallpaperId);
        }
        return magazineCard;
    }

    /**
     * Catching Throwable covers a drawable that is not a BitmapDrawable as well as failures to
     * read the wallpaper; in both cases null is returned. A bitmap found is encoded at JPEG
     * quality 100.
     */
    private byte[] getCurrentWallpaper() {
        byte[] data = null;
        WallpaperManager manager = WallpaperManager
                .getInstance(ModuleSwitch.getAppContext());
        Bitmap bitmap = null;
        try {
            BitmapDrawable drawable = (BitmapDrawable) manager
                    .getDrawable();
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
        } catch (Throwable e) {
            log.error(LogTag.liujianghui, "", e);
        }
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            data = baos.toByteArray();
        }
        return data;

    }

    /**
     * Deletes the local/ directory under both PathUtils.getPath and the base path. The .pet rename
     * runs only when the stored local software version is null or one of "2.0" through "2.4".
     */
    private void handlerFileSystem() {
        File f = new File(PathUtils.getPath("local/"));
        log.debug("FileUtils.deleteDir:{}", f.getAbsolutePath());// local文件夹是要删掉的
        FileUtils.deleteDir(f);
        File baseLocalDir = new File(PathUtils.getBasePath() + "local/");
        log.debug("FileUtils.deleteDir:{}", baseLocalDir.getAbsolutePath());// local文件夹是要删掉的
        FileUtils.deleteDir(baseLocalDir);

        String localSoft = UserInfoStore.getInstance().getLocalSoft();
        if (localSoft == null || "2.4".equals(localSoft)
                || "2.3".equals(localSoft) || "2.2".equals(localSoft)
                || "2.1".equals(localSoft) || "2.0".equals(localSoft)) {
            f = new File(PathUtils.getPath("wallpaper"));
            rename(f);
            log.debug("renameFile :{}", f.getAbsolutePath());// 壁纸文件夹做文件名变更
        }
    }

    /**
     * Walks directories recursively and renames only regular files ending in ".pet" to the path
     * that PathUtils.getRenamedPath gives.
     */
    private void rename(File f) {
        if (f.isDirectory()) {
            for (File temp : f.listFiles()) {
                rename(temp);
            }
        } else if (f.isFile()) {
            String sourcePath = f.getAbsolutePath();
            if (sourcePath.endsWith(".pet")) {
                String targetPath = PathUtils.getRenamedPath(sourcePath);
                log.info("rename path:" + targetPath);
                f.renameTo(new File(targetPath));
            }
        }
    }

    /**
     * Scheduled by onStop with a 10000 ms delay. It kills the process gracefully only if sToBeDie
     * is still true, meaning no onCreate ran in the meantime.
     */
    private static class KillIfStillStopped implements Runnable {

        final WallpaperProvider provider;

        KillIfStillStopped(WallpaperProvider _provider) {
            provider = _provider;
        }

        @Override
        public void run() {
            if (provider.sToBeDie) {
                ModuleSwitch.getProcessManager().killGracefully();
            }
        }
    }
}
