package com.selrorix.main.lockscreen.vendor;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.plugin.module.ILockScreenHandlerFor3Part;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import app.wallpaper.AppInitParams;
import app.wallpaper.ExtensionMarker;
import app.wallpaper.ModuleKind;
import app.wallpaper.RemoteService;

/**
 * The keyguard module: what a lock-screen host asks of it (its handler, the host's unlock handler,
 * the IPC link to the wallpaper service, the counts shown on the lock screen and dynamic views).
 */
public abstract class AbstractKeyguardProvider extends AbstractModuleProvider {

	@Override
	public ModuleKind moduleName() {
		return ModuleKind.keyguard;
	}

	public abstract ILockScreenHandlerFor3Part getLockScreenHandlerFor3Part();

	public abstract IUnlockHandlerFor3Part getUnlockHandlerFor3Part();

	public abstract void createUnlockHandlerFor3Part(IUnlockHandlerFor3Part unlockHandler);

	public abstract AppInitParams startProcess();

	public abstract RemoteService getIPCWrapper();

	public abstract int getKeyguardMissCallNum();

	public abstract int getKeyguardUnreadSmsNum();

	public abstract ExtensionMarker handleCoverApp(Object obj, String marker);

	public abstract ISelrorixDynamicView createDynamicView(Context context, String screenId);
}
