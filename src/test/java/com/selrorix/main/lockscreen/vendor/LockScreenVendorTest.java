/*
 * Two Robolectric tests of the lock-screen module. The first lists the test's pid as a systemui
 * process carrying this package and builds FenrovelApplication over the test application with real
 * service binding. It then polls until the wallpaper side answers a client call and routes
 * "notifyUnlock" into a registered unlock handler. It also counts missed calls and unread SMS
 * through Table cursors and creates engine views for two host package names. The second builds a
 * zip with a 4x3 preview and drives each vendor handler class, checking through isShowing that
 * resume, pause, visibility, screen state and destroy start or stop the lock screen.
 */
package com.selrorix.main.lockscreen.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrovel.livewallpaper.WallpaperProvider;
import com.selrorix.dynamic.view.WrapperEngineView;
import com.selrorix.mx.FenrovelApplication;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.wallpaper.LockScreenManager;
import app.wallpaper.LockScreenModule;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperHost;
import app.wallpaper.WallpaperState;

/** The keyguard module in a host process, and the vendor handlers. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenVendorTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A table of the phone (call log, SMS inbox): counts its rows that match "column = ?" terms. */
	static class Table extends BaseCursor {
		/**
		 * Each row is a string of "column=value;" pairs, such as "type=3;new=1;".
		 */
		private final String[] rows;
		/**
		 * Only setQuery adds to this count, and it never resets, so a second query on the same
		 * cursor adds its matches to the first total.
		 */
		private int count;

		Table(String... rows) {
			this.rows = rows;
		}

		public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Splits a selection such as "type = ? AND new = ?" into {"type", "new"}; the second
			// alternative strips the last term, which has no AND, and the trailing empty string is
			// dropped.
			String[] columns = selection.split(" = \\? AND | = \\?");
			for (String row : rows) {
				boolean match = true;
				for (int i = 0; i < columns.length; i++) {
					// A row matches only if it holds every "column=arg;" pair. The ';' keeps
					// "new=1" from matching "new=10". Args must give one value per term. For
					// example, with columns type and new and args {"3", "1"}, only "type=3;new=1;"
					// matches.
					match &= row.contains(columns[i] + "=" + args[i] + ";");
				}
				count += match ? 1 : 0;
			}
		}

		public int getCount() {
			return count;
		}

		/**
		 * Empty, so closing after a query leaves the rows and count in place.
		 */
		public void close() {
		}
	}

	@After
	public void restore() {
		// The first test sets this property; clearing it after each test keeps it from reaching
		// later tests in the same JVM.
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Puts the method name under the "method" key, the bundle form these client calls take.
	 */
	private static Bundle method(String method) {
		Bundle bundle = new Bundle();
		bundle.putString("method", method);
		return bundle;
	}

	@Test
	public void inAHostProcessItConnectsAnswersTheWallpaperSideAndUnlocksThroughTheHost() throws Exception {
		String pkg = app.getPackageName();
		// Process lookups now report the test's pid as com.android.systemui, also carrying this
		// package.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(new RunningAppProcessInfo(
				"com.android.systemui", Process.myPid(), new String[] {"com.android.systemui", pkg})));
		// Set before the application is built; restore() clears it.
		System.setProperty("robolectric.bindRealServices", "true");
		FenrovelApplication hosted = new FenrovelApplication();
		// The new application is given the test application as its base and itself as the
		// application instance.
		hosted.buildApplication(app, hosted);
		LockScreenProviderFor3Part host = ModuleSwitch.getPluginHost();
		WallpaperProvider wallpaper = ModuleSwitch.getWallpaperModule();

		Bundle ua = null;
		// Polls up to 500 rounds of about 10 ms, running main-looper tasks each time, until the
		// wallpaper side returns a bundle; ua stays null until the link is up.
		for (int i = 0; i < 500 && ua == null; i++) {
			shadowMainLooper().idle();
			Thread.sleep(10);
			ua = wallpaper.wallpaperCallClientForBundle("from_other_app_client", method("get_client_ua_data"));
		}
		assertTrue(ua.containsKey("client_ua_data"));

		// Starts at -1, so the later check for 0 proves unlock ran with type 0 rather than never
		// running.
		final int[] unlocked = {-1};
		host.createUnlockHandlerFor3Part(new IUnlockHandlerFor3Part() {
			public void unlock(int unlockType) {
				unlocked[0] = unlockType;
			}

			public boolean isVibrateOn() {
				return false;
			}

			public boolean isSoundOn() {
				return false;
			}

			public Object handleCommonEventFromModulePlugin(String key, Object... objects) {
				return null;
			}
		});
		// The unlock travels through the main looper; idling it delivers the unlock to the handler
		// registered above.
		wallpaper.wallpaperCallClientForBundle("from_other_app_client", method("notifyUnlock"));
		shadowMainLooper().idle();
		assertEquals(0, unlocked[0]);

		// The expected counts below, 1 and 2, are the call-log rows with type=3 and new=1 and the
		// inbox rows with read=0.
		shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI,
				new Table("type=3;new=1;", "type=3;new=0;", "type=1;new=1;"));
		shadowOf(app.getContentResolver()).setCursor(Telephony.Sms.Inbox.CONTENT_URI,
				new Table("read=0;", "read=0;", "read=1;"));
		assertTrue(host.getLockScreenHandlerFor3Part() instanceof MeizuLockScreenHandler);
		// The handler is built once and returned again on later calls.
		assertSame(host.getLockScreenHandlerFor3Part(), host.getLockScreenHandlerFor3Part());
		assertEquals(1, host.getKeyguardMissCallNum());
		assertEquals(2, host.getKeyguardUnreadSmsNum());
		WrapperEngineView qiku = (WrapperEngineView) host.createDynamicView(app, "com.selrorix.qiku.wallpaper");
		// The qiku name gives a WrapperEngineView whose fake surface holder has the loaded engine
		// among its callbacks.
		assertTrue(shadowOf(qiku).getFakeSurfaceHolder().getCallbacks().contains(ModuleSwitch.getEngineLoader().getEngine()));
		TextureView gionee = (TextureView) host.createDynamicView(app, "com.selrorix.gionee.lock.engine");
		// Rendering is resumed before the texture arrives, and the test waits until the renderer
		// records the 320x240 surface change.
		ModuleSwitch.getLockScreenModule().resumeRender();
		gionee.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		WallpaperHost.waitFor(() -> WallpaperHost.renderer().getReceived().contains("surfaceChanged 320x240"));
	}

	/** A lock-screen zip with its preview image (4x3) and a Lenovo item entry naming id 77. */
	public static String zip(File dir) throws Exception {
		// The zip is written into the given folder as lock.zip; an existing file of that name is
		// overwritten.
		File zip = new File(dir, "lock.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry is left empty; only its name carries the id 77 that the Lenovo handler
			// test expects.
			out.putNextEntry(new ZipEntry("wallpaper_item_77_lock.xml"));
			out.putNextEntry(new ZipEntry("bg.default"));
			// A 4x3 PNG written straight into bg.default; its width 4 and height 3 are what the
			// preview checks read.
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		return zip.getPath();
	}

	@Test
	public void vendorHandlersDriveTheLockScreenThroughLockScreenManager() throws Exception {
		String zip = zip(app.getFilesDir());
		LockScreenModule lock = ModuleSwitch.getLockScreenModule();
		MeizuLockScreenHandler meizu = new MeizuLockScreenHandler();
		// The shared lock view is given a parent first, so the null-parent check on onCreate's
		// view shows the handler returns it detached.
		new FrameLayout(app).addView(LockScreenManager.getInstance().getView());
		assertNull(meizu.onCreate().getParent());
		meizu.changeLockScreenId(zip);
		// After changeLockScreenId the preview comes from the zip's bg.default, 4 pixels wide.
		assertEquals(4, ((Bitmap) meizu.handleCommonEvent("get_preview_image")).getWidth());
		meizu.onResume();
		assertTrue(lock.isShowing());
		meizu.onPause();
		assertFalse(lock.isShowing());

		// The handler created next is expected to take its zip path from this Settings.System key.
		Settings.System.putString(app.getContentResolver(), "selrorix_lockscreen_zip_path_for_oppo", zip);
		OppoLockScreenHandler oppo = new OppoLockScreenHandler();
		oppo.onCreate();
		assertEquals(3, ((Bitmap) oppo.handleCommonEvent("get_preview_image")).getHeight());
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		assertEquals(true, oppo.handleCommonEvent("get_is_system_keyguard_secure"));
		// Visibility 0 (View.VISIBLE) alone does not resume; after "has_unlocked", the same event
		// shows the lock screen.
		oppo.handleCommonEvent("on_visibility_change", 0);
		assertFalse("not unlocked: stays paused", lock.isShowing());
		oppo.handleCommonEvent("has_unlocked");
		oppo.handleCommonEvent("on_visibility_change", 0);
		assertTrue(lock.isShowing());
		oppo.onDestroy();
		assertFalse(lock.isShowing());

		VivoLockScreenHandler vivo = new VivoLockScreenHandler();
		View view = vivo.onCreate();
		View.OnTouchListener listener = (v, event) -> true;
		vivo.handleCommonEvent(VivoLockScreenHandler.SET_ONTOUCH_LISTENER, listener);
		assertSame(listener, shadowOf(view).getOnTouchListener());
		// With the screen reported off, onResume leaves the lock screen paused.
		shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
		vivo.onResume();
		assertFalse("screen off: paused again", lock.isShowing());

		LenovoMagazineHandler lenovo = new LenovoMagazineHandler();
		StringBuilder results = new StringBuilder();
		// The first runnable reports success and the second failure, and they append in the order
		// they run.
		lenovo.handleCommonEvent("show_status_callback", (Runnable) () -> results.append("ok;"),
				(Runnable) () -> results.append("fail;"));
		// The valid zip sets lock id 77 and appends nothing. The missing file appends "fail;", and
		// success_callback then appends "ok;", giving "fail;ok;".
		lenovo.changeLockScreenId(zip);
		assertEquals("77", WallpaperState.getLockId());
		lenovo.changeLockScreenId(zip + ".missing");
		lenovo.handleCommonEvent("success_callback");
		assertEquals("fail;ok;", results.toString());
		lenovo.onResume();
		lenovo.onPause();
		assertFalse(lock.isShowing());
	}
}
