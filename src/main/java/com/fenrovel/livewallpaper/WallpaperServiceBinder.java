package com.fenrovel.livewallpaper;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.ArrayList;

import wallpaper.ActionPushManager;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperState;
import app.wallpaper.LockscreenStore;
import app.wallpaper.TaskExecutor;
import wallpaper.ClientWrapper;
import wallpaper.ClientWrapperFactory;
import wallpaper.ClientType;
import app.wallpaper.ContentType;
import wallpaper.HttpProxyStub;
import wallpaper.WallpaperBinderStub;
import wallpaper.WallpaperCallClient;
import app.wallpaper.ActionParcelCreator;

class WallpaperServiceBinder extends WallpaperBinderStub {

    final WallpaperProvider provider;

    WallpaperServiceBinder(WallpaperProvider _provider) {
        super();
        provider = _provider;
    }

    @Override
    public void registerEvent(String binderKey) {
        provider.log.info("registerEvent");
        provider.wallpaperCallClient = new RegisteredEventClient(this, binderKey);
    }

    @Override
    public void unregisterEvent(String binderKey) {
        provider.log.info("unregisterEvent");
        provider.wallpaperCallClient = null;
    }

    @Override
    public IAction clientCallWallpaper(IAction action) {
        IActionMap retActionMap = null;
        IActionMap actionMap = (IActionMap) action;
        provider.log.debug("clientCallWallpaper actionMap = {}", actionMap);
        try {
            final String operation = actionMap.getString(
                    "operation", null);
            retActionMap = ActionParcelCreator.createActionMap2();
            final String id = actionMap.getString("id", null);
            final String type = actionMap.getString("type", null);
            final String ret = ModuleSwitch
                    .getRequestHandler()
                    .handleClientRequest(id, operation,
                            ContentType.fromValue(type));
            retActionMap.put(
                    "ipc_run_result",
                    ActionParcelCreator.createStringAction2(ret));
        } catch (Exception e) {
            provider.log.error(LogTag.zhangbo, e);
            retActionMap = null;
        }
        return retActionMap;
    }

    @Override
    public void setClient(String binderKey, IBinder binder) {
        provider.log.info("set client:{} this:{} binder:{}", binderKey, this,
                binder);
        ClientWrapper clientWrapper = ClientWrapperFactory.wrap(binder);

        provider.mClientWrapper.put(binderKey, clientWrapper);

        if (ClientType.from_other_app_client.name().equals(binderKey)) {
            TaskExecutor.getInstance().execute(new NotifyShellCopyModule(this));
        }

    }

    @Override
    public void removeAndCommit(String binderKey) {
        provider.log.info("removeAndCommit client:{}", binderKey);
        provider.mClientWrapper.remove(binderKey);
    }

    @Override
    public Bundle clientCallWallpaperForBundle(Bundle bundle) {
        String action = bundle.getString("action");
        Bundle retBundle = null;
        provider.log.info("clientCallWallpaperForBundle action = {}", action);
        if ("ipc_push_action_multi".equals(action)) {
            IAction param = bundle.getParcelable("push_param");
            retBundle = new Bundle();
            ArrayList<IAction> multiData = (ArrayList<IAction>) ActionPushManager.getInstance().pushMulti
                    (param);
            retBundle.putParcelableArrayList("push_multi_data", multiData);
        } else if ("ipc_push_action_peek".equals(action)) {
            IAction param = bundle.getParcelable("push_param");
            retBundle = new Bundle();
            IAction peek = ActionPushManager.getInstance().pushPeek(param);
            retBundle.putParcelable("push_multi_peek", peek);
        } else if ("set_lock_id".equals(action)) {
            final String lockId = bundle.getString("lock_id");
            WallpaperState.setLockId(lockId);
        } else if ("selrorix_lock_unused".equals(action)) {
            LockscreenStore ss = new LockscreenStore();
            boolean okk = ss.setShellLockEnable(false);
            provider.log.info("selrorix_lock_unused");
            if (!okk) {
                TaskExecutor.getInstance().executeDelayed(new RetryShellLockDisable(this), 2000L);
            }
        } else if ("selrorix_lock_used".equals(action)) {
            LockscreenStore ss = new LockscreenStore();
            boolean okk = ss.setShellLockEnable(true);
            provider.log.info("selrorix_lock_used");
            if (!okk) {
                TaskExecutor.getInstance().executeDelayed(new RetryShellLockEnable(this), 2000L);
            }
        }
        return retBundle;
    }

    @Override
    public void onTouchEvent2Engine(MotionEvent event) {
        provider.log.info("onTouchEvent2Engine");

        ModuleSwitch.getEngineLoader().getEngine().onTouch(null, event);

    }

    @Override
    public IBinder createHttpBinder() {
        HttpProxyStub stub = new WallpaperProvider$2$5(this);
        return stub;
    }

    private static class RegisteredEventClient implements WallpaperCallClient {

        final WallpaperServiceBinder owner;

        final String key;

        RegisteredEventClient(WallpaperServiceBinder _owner, String _key) {
            owner = _owner;
            key = _key;
        }
    }

    private static class NotifyShellCopyModule implements Runnable {

        final WallpaperServiceBinder owner;

        NotifyShellCopyModule(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            owner.provider.notifyShellCopyModule();
        }
    }

    private static class RetryShellLockDisable implements Runnable {

        final WallpaperServiceBinder owner;

        RetryShellLockDisable(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            LockscreenStore ss = new LockscreenStore();
            boolean okk = ss.setShellLockEnable(false);
        }
    }

    private static class RetryShellLockEnable implements Runnable {

        final WallpaperServiceBinder owner;

        RetryShellLockEnable(WallpaperServiceBinder _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            LockscreenStore ss = new LockscreenStore();
            boolean okk = ss.setShellLockEnable(true);
        }
    }
}
