/*
 * Extends the common handler with a screen-state check on resume and a way for the host to attach
 * a touch listener to the lock view.
 */
package com.selrorix.main.lockscreen.vendor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnTouchListener;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.ModuleSwitch;

public class VivoLockScreenHandler extends CommonLockScreenHandler {
		
	public static final String SET_ONTOUCH_LISTENER = "set_ontouch_listener";
	
	
	private Logger log = LoggerFactory.getLogger(VivoLockScreenHandler.class);
	private View lockView;
	@Override
	public View onCreate() {
		// Kept so handleCommonEvent can attach a listener; that event needs onCreate to have run
		// first.
		lockView = super.onCreate();
	    return lockView;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	@Override
	public void onResume() {
		super.onResume();
        PowerManager powerManager = ((PowerManager) ModuleSwitch.getContext().getSystemService(Context.POWER_SERVICE));
        // isInteractive needs API 20, matching the annotation; if the screen is off, the resume is
        // undone with onPause.
        boolean screenOn = powerManager.isInteractive();
        log.verbose("screenOn = {}", screenOn);
        if (!screenOn) {
			onPause();
		} 		
	}


	@Override
	public Object handleCommonEvent(String key, Object... object) {
	   if (key.equals(SET_ONTOUCH_LISTENER)) {
		   OnTouchListener ontouchListener = (OnTouchListener) object[0];
		   log.debug("set_ontouch_listener listener = {}", ontouchListener);
		   lockView.setOnTouchListener(ontouchListener);
	   } 
		// Every key, including the listener one, is forwarded to the parent handler.
		return super.handleCommonEvent(key, object);
	}
	
	
	
    

}
