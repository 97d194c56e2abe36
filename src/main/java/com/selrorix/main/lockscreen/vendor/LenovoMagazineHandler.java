/*
 * Adapts the shared lock screen view and resource module to a host that drives it through
 * lifecycle calls and string-keyed events. The host first registers a success and a failure
 * runnable through handleCommonEvent. changeLockScreenId then reads an id from the zip's entry
 * names, loads the zip into the lock screen module and records the id, and any failing step runs
 * the failure runnable instead. The success runnable runs only when the host sends the success
 * event.
 */
package com.selrorix.main.lockscreen.vendor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.WallpaperState;
import app.wallpaper.FileUtils;
import app.wallpaper.LockScreenManager;

public class LenovoMagazineHandler extends AbstractLockScreenHandler {
	private Logger log = LoggerFactory.getLogger(LenovoMagazineHandler.class);
	private static final String LENOVO_CLEAR_RES = "clear_res";
	private static final String LENOVO_MOTION_OBTAIN = "motion_obtain";
	private static final String LENOVO_SHOW_STATUS_CALLBACK = "show_status_callback";
	private static final String LENOVO_SUCCESS_CALLBACK = "success_callback";
	private static final String LENOVO_FAILED_CALLBACK = "failed_callback";

	private Runnable successRunnable;
	private Runnable failRunnable;

	@Override
	public View onCreate() {
		// Android refuses to add a view that already has a parent, so the shared view is detached
		// from its old parent before being handed back.
		View view = LockScreenManager.getInstance().getView();
		if (view != null && view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		LockScreenManager.getInstance().onResume();
	}

	@Override
	public void onPause() {
		log.info("onPause");
		LockScreenManager.getInstance().onPause();
	}

	@Override
	public void changeLockScreenId(String zipPath) {

		log.info("changeLockScreenId zipPath = {}", zipPath);
		// Stays null when no entry matches, and that null is what gets stored at the end.
		String lockscreenId = null;

		if (zipPath != null && FileUtils.exists(zipPath)) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(new File(zipPath));
				Enumeration<?> e = zipFile.entries();
				while (e.hasMoreElements()) {
					ZipEntry zipEnt = (ZipEntry) e.nextElement();
					String name = zipEnt.getName();
					// Example: "res/wallpaper_item_42_lock.xml" splits on underscores into
					// "res/wallpaper", "item", "42", "lock.xml"; four parts pass the check and
					// "42" becomes the id. The first matching entry wins.
					if (name.endsWith(".xml") && name.contains("wallpaper_item_")) {// lockscreen
						String[] split = name.split(Pattern.quote("_"));
						if (split.length > 3) {
							lockscreenId = split[2];
							break;
						}
					}
				}
			} catch (Exception e) {
				// A zip that cannot be opened or read reports failure and returns before loading,
				// so no id is stored.
				failCallback();
				log.error(LogTag.zhangbo, e);
				return;
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
						log.error(LogTag.zhangbo, e);
					}
				}
			}

			try {
				ModuleSwitch.getLockScreenModule().loadRes(zipPath, null);
			} catch (Exception e) {
				failCallback();
				log.error(LogTag.nibaogang, e);
				return;
			}

			// Reached only after a successful load.
			WallpaperState.setLockId(lockscreenId);
		} else {
			failCallback();
			log.error(LogTag.zhangbo, "zipPath not exist");
		}

	}

	@Override
	public void onDestroy() {
		log.info("onDestroy");
	}

	@Override
	public void handleScreenOff() {
	}

	@Override
	public void handleScreenOn() {
	}

	private void failCallback() {
		log.info("failCallback");
		if (failRunnable != null) {
			failRunnable.run();
		}
	}

	private void successCallback() {
		log.info("successCallback");
		if (successRunnable != null) {
			successRunnable.run();
		}
	}

	@Override
	public Object handleCommonEvent(String key, Object... object) {
		log.debug("handleCommonEvent key={}, object={}", key, object);
		if (LENOVO_CLEAR_RES.equals(key)) {
			ModuleSwitch.getLockScreenModule().clearRes();
		} else if (LENOVO_MOTION_OBTAIN.equals(key)) {
			// object[0] must be a MotionEvent; it is passed to the module's touch listener with no
			// view.
			ModuleSwitch.getLockScreenModule().getTouchListener().onTouch(null, (MotionEvent) object[0]);
		} else if (LENOVO_SHOW_STATUS_CALLBACK.equals(key)) {
			// Both arguments must be Runnables; they replace any earlier pair.
			successRunnable = (Runnable) object[0];
			failRunnable = (Runnable) object[1];
		} else if (LENOVO_SUCCESS_CALLBACK.equals(key)) {
			successCallback();
		} else if (LENOVO_FAILED_CALLBACK.equals(key)) {
			failCallback();
		}

		return null;
	}
}
