/*
 * Tests operations that the keyguard host sends to the wallpaper module with sendSyncModule and
 * SyncType.sync_process. Before each test the IPC service is set up, and its binder is registered
 * with the application shadow so bindService connects inline. connectedKeyguard then opens the
 * keyguard's link, and sync sends one operation and idles the main looper so posted work ends
 * before the assertions. The tests cover moving a module file whole, collecting and deleting UA
 * logs, copying plugin files only inside the base path, and showing flash props on a visible
 * wallpaper.
 */
package com.selrorix.main.lockscreen.vendor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.fenrovel.livewallpaper.SelrorixWallpaperIPCService;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.wallpaper.ActionParcelCreator;
import app.wallpaper.AppInitParams;
import app.wallpaper.FileUtils;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PathUtils;
import app.wallpaper.ServiceStub;
import app.wallpaper.SyncType;
import app.wallpaper.WallpaperHost;
import app.wallpaper.WallpaperState;
import wallpaper.UaFileManager;
import wallpaper.WallpaperBinderStub;

/** Operations sent to the wallpaper module with sendSyncModule, answered over IPC by its clients. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSyncTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Binder from the service's onBind; the plugin test also uses it to register a client
	 * directly.
	 */
	private IBinder ipcBinder;

	@Before
	public void bindIpcService() throws Exception {
		ipcBinder = Robolectric.setupService(SelrorixWallpaperIPCService.class).onBind(new Intent());
		ShadowApplication shadow = shadowOf(app);
		// bindService for this component now returns ipcBinder and calls onServiceConnected at
		// once, with no looper pass needed.
		shadow.setComponentNameAndServiceForBindService(new ComponentName(app, SelrorixWallpaperIPCService.class), ipcBinder);
		shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
	}

	/** The keyguard module links to the wallpaper service as it does from the lock host's process. */
	private static LockScreenProviderFor3Part connectedKeyguard() {
		LockScreenProviderFor3Part keyguard = ModuleSwitch.getPluginHost();
		keyguard.connect();
		return keyguard;
	}

	private static void sync(Intent intent, String operation) {
		ModuleSwitch.getPluginHost().sendSyncModule(intent, SyncType.sync_process, AppInitParams.wallpaper, operation);
		// Operations are finished on the main looper, so idling it makes their results visible to
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File write(String path, String text) throws Exception {
		// FileUtils.write takes the bytes first and the path second.
		FileUtils.write(text.getBytes(StandardCharsets.UTF_8), path);
		return new File(path);
	}

	@Test
	public void moduleFileCrossesInChunksAndIsWrittenWhole() throws Exception {
		connectedKeyguard();
		// 1200 KiB (1,228,800 bytes) of random data from seed 3, repeatable across runs; the whole
		// array must arrive unchanged.
		byte[] module = new byte[1200 * 1024];
		new Random(3).nextBytes(module);
		FileUtils.write(module, PathUtils.getPath("plugin/lock.apk"));

		// The module_path extra is relative: the source is under getPath and the copy is expected
		// under getModulePath with the same name.
		sync(new Intent().putExtra("module_path", "plugin/lock.apk"), "module_transmit_by_ipc");

		assertArrayEquals(module, FileUtils.readBytes(PathUtils.getModulePath("plugin/lock.apk")));
	}

	@Test
	public void uaFilesOfTheClientAreCollectedAndDeleted() throws Exception {
		connectedKeyguard();
		// One JSON line in the client's UA folder; after the request the file is gone and its
		// content is found in ua/ua.log.
		File collected = write(UaFileManager.getUaDir() + "ua_1.log", "{\"ua_event\":\"unlock\"}\n");

		sync(new Intent(), "request_client_ua_data");

		assertFalse(collected.exists());
		assertTrue(new String(FileUtils.readBytes(PathUtils.getPath("ua/ua.log")), StandardCharsets.UTF_8).contains("\"unlock\""));

		File named = write(UaFileManager.getUaDir() + "ua_2.log", "{}");
		// The paths travel as an ArrayList<String> extra of absolute file paths.
		sync(new Intent().putExtra("ua_file_paths", new ArrayList<>(Arrays.asList(named.getPath()))),
				"delete_ua_file_by_path");
		assertFalse(named.exists());
	}

	@Test
	public void pluginFilesInsideTheBaseAreCopiedAndTheClientCalled() throws Exception {
		final List<IAction> calls = new ArrayList<>();
		// Registers a client under "test_client" straight on the service binder, and records each
		// action it receives.
		WallpaperBinderStub.asInterface(ipcBinder).setClient("test_client", new ServiceStub() {
			public IAction invoke(IAction action) {
				calls.add(action);
				return null;
			}

			public Bundle invoke(Bundle bundle) {
				return null;
			}
		});
		write(PathUtils.getPath("plugin/a.apk"), "apk");
		// A relative path that climbs out with ".."; its copy must not appear next to the base
		// path.
		write(PathUtils.getPath("../outside.apk"), "apk");
		IActionArray plugins = ActionParcelCreator.createActionArray();
		plugins.add(ActionParcelCreator.createStringAction("plugin/a.apk"));
		plugins.add(ActionParcelCreator.createStringAction("../outside.apk"));
		IActionMap action = ActionParcelCreator.createActionMap();
		action.put("plugin_array", plugins);

		sync(new Intent().putExtra("binderKey", "test_client").putExtra("action", action), "wallpaper_call_client");

		assertEquals("apk", new String(FileUtils.readBytes(PathUtils.getBasePath() + "plugin/a.apk"), StandardCharsets.UTF_8));
		assertFalse(new File(PathUtils.getBasePath() + "../outside.apk").exists());
		// The client is called once, and its plugin_array still holds both entries, including the
		// one that was not copied.
		assertEquals(1, calls.size());
		assertEquals(2, ((IActionMap) calls.get(0)).getActionArray("plugin_array").getValues().length);
	}

	@Test
	public void flashPropsPushedByAnotherModuleAreShown() throws Exception {
		// The current id 7 is the one listed in flash_support_ids below.
		WallpaperState.setCurrentId("7");
		WallpaperHost host = WallpaperHost.start(null);
		host.setVisible(true);

		sync(new Intent().putExtra("flash_show_id", "42").putExtra("flash_show_hours", 2L)
				.putExtra("flash_support_ids", "7").putExtra("flash_click_num", "1"), "push_flash_props_show");

		// Waits until the renderer receives a flash_props_show map whose path ends with
		// content/flash_content_42, the id pushed above.
		WallpaperHost.waitFor(() -> {
			for (IAction shown : WallpaperHost.renderer().getActions()) {
				if ("flash_props_show".equals(((IActionMap) shown).getEvent())
						&& ((IActionMap) shown).getString("path", "").endsWith("content/flash_content_42")) {
					return true;
				}
			}
			return false;
		});
	}
}
