/*
 * Connects this process to a remote wallpaper service and answers the service's bundle calls,
 * chiefly a chunked transfer that rebuilds a module file and writes it under the module directory.
 * In a foreign process, onCreate runs connect on a background task. connect blocks for up to 30
 * seconds on a one-shot latch until the service reports connected or disconnected. getIPCWrapper
 * lazily creates the same wrapper field. The host also supplies an unlock handler, which an
 * installed unlock checker calls asynchronously, and it requests a lazily created Meizu handler
 * whose counts back the keyguard number queries.
 */
package com.selrorix.main.lockscreen.vendor;

import android.content.Context;
import android.os.Bundle;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.plugin.module.ILockScreenHandlerFor3Part;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.RemoteService;
import wallpaper.ClientType;
import app.wallpaper.TaskExecutor;
import app.wallpaper.ProcessChecker;
import app.wallpaper.ExtensionMarker;
import app.wallpaper.AppInitParams;
import app.wallpaper.RemoteCallback;
import app.wallpaper.PathUtils;
import app.wallpaper.FileUtils;
import app.wallpaper.UnlockChecker;
import app.wallpaper.UnlockType;
import app.wallpaper.FeatureSwitch;
import wallpaper.KeyguardStateNotifier;

public class LockScreenProviderFor3Part extends AbstractKeyguardProvider {
	Logger log = LoggerFactory.getLogger(LockScreenProviderFor3Part.class);
	private RemoteService wrapper;
	IUnlockHandlerFor3Part unlockHandler;
	private ILockScreenHandlerFor3Part handlerFor3Part;
	/**
	 * A count of one means the first connect or disconnect callback releases the await; later
	 * countDowns change nothing.
	 */
	CountDownLatch latch = new CountDownLatch(1);

	@Override
	protected void onCreate() {
		super.onCreate();
		if (ProcessChecker.isForeignProcess()) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					connect();
					if (FeatureSwitch.mango_open_nife.isEnabled()) {
						KeyguardStateNotifier.getInstance().notifyState(4194304, 1000);
					}
				}
			});
		}
	}

	final boolean connect() {
		try {
			wrapper = ModuleSwitch.getWallpaperModule().createWallpaperServiceIPCWrapper(ModuleSwitch.getContext(),
					ClientType.from_other_app_client);
			log.debug("connect run");
			wrapper.connect(new RemoteCallback() {

				private String modulePath;
				private int moduleTempCount;
				private int moduleLength;
				// Chunks are keyed by their boxed int index, so the lookup by int i in module_end
				// finds them.
				private Map tempMap = new ConcurrentHashMap();
				private byte[] moduleBytes = new byte[] {};

				@Override
				public Bundle call(Bundle bundle) {
					Bundle resultBundle = null;
					// Only the UA listing and module_end fill a result; every other method,
					// including unknown ones, gets null.
					String method = bundle.getString("method");
					log.debug("wallpaperCallClientForBundle method={}", method);
					if ("get_client_ua_data".equals(method)) {
						ArrayList files = (ArrayList) ModuleSwitch.getUaLogModule()
								.listUaFiles();
						resultBundle = new Bundle();
						resultBundle
								.putSerializable("client_ua_data", files);
					} else if ("delete_client_ua_file".equals(method)) {
						ArrayList<String> paths = (ArrayList<String>) bundle
								.getSerializable("paths");
						ModuleSwitch.getUaLogModule().sendSuccessCallBack(paths);
					} else if ("notifyUnlock".equals(method)) {
						ModuleSwitch.getLockScreenModule().notifyUnlock();
					} else if ("module_transmit_start".equals(method)) {
						moduleTempCount = bundle.getInt("count");
						moduleLength = bundle.getInt("length");
						modulePath = bundle.getString("modulePath");
						log.info("module_transmit_start moduleTempCount = {}, moduleLength = {}, modulePath = {}", moduleTempCount, moduleLength, modulePath);
					} else if ("module_temp".equals(method)) {
						int index = bundle.getInt("index");
						byte[] byteArray = bundle.getByteArray("temp_module_bytes");
						// Chunks may arrive in any order because the index decides their place; a
						// repeated index replaces the earlier chunk.
						tempMap.put(index, byteArray);
					} else if ("module_end".equals(method)) {
						log.info("tempMap.size() = {}, moduleTempCount = {}, moduleLength = {}", tempMap.size(), moduleTempCount, moduleLength);
						boolean written = false;
						// Assembly needs exactly as many stored chunks as announced and a positive
						// length. Example: count 3 with chunks 0, 1 and 2 of 4, 4 and 2 bytes
						// gives a 10-byte module.
						if (tempMap.size() == moduleTempCount && moduleLength > 0) {
							for (int i = 0; i < moduleTempCount; i++) {
								byte[] temp = (byte[]) tempMap.get(i);
								moduleBytes = concatBytes(moduleBytes, temp);
							}

							// A path with a ".." segment is rejected before it is turned into a
							// file location.
							if (staysInModuleDir(modulePath)) {
								String pathDir = PathUtils
										.getModulePath(modulePath);
								try {
									FileUtils.write(moduleBytes, pathDir);
									written = true;
								} catch (IOException e) {
									log.error(LogTag.xushenglai, e);
								}
							} else {
								log.error(LogTag.xushenglai, "invalid modulePath = {}", modulePath);
							}
						}
						// Cleared whether or not the write happened, so the next transfer begins
						// fresh.
						tempMap.clear();
						// reset so a later transfer starts from an empty buffer
						moduleBytes = new byte[] {};
						resultBundle = new Bundle();
						// The result is false when the counts mismatch, the path is rejected or
						// the write fails.
						resultBundle.putBoolean("result", written);
					}

					return resultBundle;
				}

				@Override
				public void onConnected() {
					log.info("[SelrorixTaskService]  WallpaperServiceConnection  connect yay");
					if (latch != null) {
						latch.countDown();
					}
				}

				@Override
				public void onDisconnected() {
					if (latch != null) {
						latch.countDown();
					}
				}

				private boolean staysInModuleDir(String path) {
					if (path == null) {
						return false;
					}
					// Splits on forward and back slashes; "a/../b" yields a ".." part and returns
					// false, while "themes/lock" passes.
					for (String part : path.split("[/\\\\]")) {
						if ("..".equals(part)) {
							return false;
						}
					}
					return true;
				}

				private byte[] concatBytes(byte[] source, byte[] temp) {
					byte[] bs = new byte[source.length + temp.length];
					System.arraycopy(source, 0, bs, 0, source.length);
					System.arraycopy(temp, 0, bs, source.length, temp.length);

					return bs;
				}
			});
			// Blocks the background thread; on timeout the wrapper stays assigned and only an
			// error is logged.
			boolean isAwaited = latch.await(30, TimeUnit.SECONDS);
			if (isAwaited) {
				log.debug("[SelrorixTaskService]  WallpaperServiceConnection  connect success");
			} else {
				log.error(LogTag.nibaogang,
						"[SelrorixTaskService]  WallpaperServiceConnection  connect timeout!!");
			}

		} catch (Exception e) {
			log.error(LogTag.nibaogang, "[SelrorixTaskService]  WallpaperServiceConnection  connect failed", e);

		}

		return false;
	}

	@Override
	public ILockScreenHandlerFor3Part getLockScreenHandlerFor3Part() {

		if (handlerFor3Part == null) {
			log.debug("meizu lockscreen");
			// Created on first request; until then the miss call and SMS counts below return 0.
			handlerFor3Part = new MeizuLockScreenHandler();
		}
		return handlerFor3Part;
	}

	@Override
	public IUnlockHandlerFor3Part getUnlockHandlerFor3Part() {
		// Null until createUnlockHandlerFor3Part has stored a handler.
		if (this.unlockHandler != null) {
			return this.unlockHandler;
		} else {
			log.error(LogTag.zhangbo, "this.unlockHandler = null!!!");
		}
		return null;
	}

	@Override
	public AppInitParams startProcess() {
		return null;
	}

	@Override
	public void createUnlockHandlerFor3Part(IUnlockHandlerFor3Part unlockHandler) {
		log.info("createUnlockHandlerFor3Part");
		this.unlockHandler = unlockHandler;
		ModuleSwitch.getLockScreenModule().setUnlockChecker(new UnlockChecker() {

			@Override
			public boolean canUnlock(UnlockType unlockType) {
				// The feature-gated keyguard notification is sent before the unlock is queued.
				if (FeatureSwitch.mango_open_nife.isEnabled()) {
					KeyguardStateNotifier.getInstance().notifyUnlocked();
				}
				TaskExecutor.getInstance().post(new Runnable() {

					@Override
					public void run() {
						log.info("oppo old frame or ivvi or mx :unlock");
						// Runs later on the executor and passes 0; the checker itself answers
						// false.
						LockScreenProviderFor3Part.this.unlockHandler.unlock(0);
					}
				});
				return false;
			}
		});
	}

	@Override
	public RemoteService getIPCWrapper() {
		if (ProcessChecker.isForeignProcess()) {
			// Reuses the wrapper that connect may already have set.
			if (wrapper == null) {
				wrapper = ModuleSwitch.getWallpaperModule().createWallpaperServiceIPCWrapper(
						ModuleSwitch.getContext(), ClientType.from_other_app_client);
			}
			return wrapper;

		} else {
			log.warn("not system process !");
			return null;
		}
	}

	@Override
	public int getKeyguardMissCallNum() {
		int missCallCount = 0;
		if (handlerFor3Part != null) {
			missCallCount = handlerFor3Part.getMissCallCount();
		} else {
			log.error(LogTag.liujianghui, "handlerFor3Part is null !");
		}

		return missCallCount;
	}

	@Override
	public int getKeyguardUnreadSmsNum() {
		int unreadSmsCount = 0;
		if (handlerFor3Part != null) {
			unreadSmsCount = handlerFor3Part.getUnreadSmsCount();
		} else {
			log.error(LogTag.liujianghui, "handlerFor3Part is null !");
		}

		return unreadSmsCount;
	}

	@Override
	public ExtensionMarker handleCoverApp(Object obj, String marker) {
		return null;
	}

	@Override
	public ISelrorixDynamicView createDynamicView(Context context, String screenId) {
		return ModuleSwitch.getLockScreenModule().createDynamicView(context, screenId);
	}
}
