/*
 * Loads the lock screen from a zip path kept in a system setting. It resumes only on screen-on, or
 * when the view becomes visible again after an unlock. onCreate reads the setting, asks the
 * manager to load it and returns the manager's view even when the path is missing or loading
 * throws. handleCommonEvent tracks unlocks in a class-wide flag and forwards most keys to the
 * manager.
 */
package com.selrorix.main.lockscreen.vendor;

import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;
import app.wallpaper.ModuleSwitch;
import wallpaper.KeyguardUtils;
import app.wallpaper.LockScreenManager;

public class OppoLockScreenHandler extends AbstractLockScreenHandler {

    private Logger log = LoggerFactory.getLogger(OppoLockScreenHandler.class);
    private String selrorixLockscreenZipPathForOppo;
    private static final String SELRORIX_LOCKSCREEN_ZIP_PATH_FOR_OPPO = "selrorix_lockscreen_zip_path_for_oppo";


    @Override
    public View onCreate() {
	    log.verbose("onCreate begin");
        // Must run before the null check below, since it sets the field from the setting.
        handleLockScreenZipPath();

        if (selrorixLockscreenZipPathForOppo != null) {
            try {
                LockScreenManager.getInstance().loadRes(selrorixLockscreenZipPathForOppo);
            } catch (Exception e) {
                log.error(LogTag.xushenglai, "Selrorix loadRes Exception");

            }
        } else {
        	log.error(LogTag.xushenglai, "Selrorix selrorixLockscreenZipPathForOppo is null !");
        }


        View view = LockScreenManager.getInstance().getView();
        log.verbose("onCreate end");
        return view;


    }


    /**
     * Empty: resuming is left to handleScreenOn and the visibility event.
     */
    @Override
    public void onResume() {
    }


    @Override
    public void onPause() {

        LockScreenManager.getInstance().onPause();
    }


    @Override
    public void onDestroy() {

        LockScreenManager.getInstance().onDestroy();
    }

    @Override
    public void handleScreenOn() {
        LockScreenManager.getInstance().onResume();

    }


    @Override
    public void handleScreenOff() {
        LockScreenManager.getInstance().onPause();
    }




    private void handleLockScreenZipPath() {
        selrorixLockscreenZipPathForOppo = Settings.System.getString(
                ModuleSwitch.getContext().getContentResolver(),
                SELRORIX_LOCKSCREEN_ZIP_PATH_FOR_OPPO);

        Log.i("OppoLockScreenHandler", "selrorixLockscreenZipPathForOppo = "
                + selrorixLockscreenZipPathForOppo);
        log.info("selrorixLockscreenZipPathForOppo = {}", selrorixLockscreenZipPathForOppo);

    }


    /**
     * Ignores its argument; the resource comes only from the setting read in onCreate.
     */
    @Override
    public void changeLockScreenId(String lockspec) {
    }

	public static final String HAS_UNLOCKED = "has_unlocked";
	public static final String ON_VISIBILITY_CHANGE = "on_visibility_change";
	/**
	 * Static, so one unlock is seen by every instance until a visibility change clears it.
	 */
	private static boolean hasUnlocked;
	private static final String	GET_IS_SYSTEM_KEYGUARD_SECURE = "get_is_system_keyguard_secure";
	@Override
	public Object handleCommonEvent(String key, Object... objects) {
		log.info("handleCommonEvent key = {}" , key);
		if (HAS_UNLOCKED.equals(key)) {
			log.debug("handleCommonEvent has unlock");
			hasUnlocked = true;
		} else if (ON_VISIBILITY_CHANGE.equals(key)) {
			int visibility = ((Integer)objects[0]).intValue();
			// Only a change to VISIBLE after an unlock resumes; other visibility values leave the
			// flag set.
			if (visibility == View.VISIBLE) {
				if (hasUnlocked) {
					log.debug("visibility change has unlock and resume lock");
					LockScreenManager.getInstance().onResume();
					hasUnlocked = false;
				}
			}
		} else if (GET_IS_SYSTEM_KEYGUARD_SECURE.equals(key)) {
			// Answered here and not forwarded; every other key, including the two above, also
			// reaches the manager.
			return KeyguardUtils.isKeyguardSecure(ModuleSwitch.getContext());
		}
		return LockScreenManager.getInstance().handleCommonEvent(key, objects);
	}
}
