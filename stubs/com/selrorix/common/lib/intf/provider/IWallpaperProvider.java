// Stand-in for the maker's module framework (not available): what the wallpaper module offers the
// other modules (its engine, its clients over IPC, first-run work and the preview id).
package com.selrorix.common.lib.intf.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.wallpaper.WallpaperService;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.List;

import app.wallpaper.HostBridge;
import app.wallpaper.RemoteService;
import app.wallpaper.WallpaperEngineController;
import app.wallpaper.WallpaperEngineHolder;
import wallpaper.ClientType;

public interface IWallpaperProvider {
    String getWallpaperPreviewId();

    void setWallpaperPreviewId(String magazineId);

    String getWallpaperServiceName();

    void onConfirmCurrentPaperId(String currentPaperId);

    boolean isLiveWallpaperChanged();

    void setLiveWallPaperChanged(boolean value);

    boolean isLiveWallpaperInPreviewMode();

    WallpaperEngineController getPositionAndRectAdjustment();

    WallpaperService.Engine createWallpaperEngine(WallpaperService wallpaperService);

    WallpaperEngineHolder getWallpaperEngine();

    IAction wallpaperCallClient(String binderKey, IActionMap actionMap) throws RemoteException;

    void wallpaperCallClientIgnoreProcess(String binderKey, IActionMap actionMap) throws RemoteException;

    void loadRes(String resType);

    Bundle wallpaperCallClientForBundle(String binderKey, Bundle bundle) throws RemoteException;

    IBinder onBind(Intent intent);

    void notifyClientSendUa();

    void deleteUaFileByPath(List paths);

    HostBridge getResourcePackageWallpaperToDBTask(String localpath);

    boolean handleFirstRun();

    /** A client's link to the wallpaper IPC service, registered under its type once connected. */
    RemoteService createWallpaperServiceIPCWrapper(Context context, ClientType clientType);
}
