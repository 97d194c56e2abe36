/*
 * Forwards every lifecycle call and event straight to the shared lock screen manager. Screen off
 * and on map to pause and resume, and changeLockScreenId hands its argument to the manager's
 * loadRes.
 */
package com.selrorix.main.lockscreen.vendor;

import android.view.View;

import app.wallpaper.LockScreenManager;

public class MeizuLockScreenHandler extends AbstractLockScreenHandler {




	@Override
	public View onCreate() {
			// Unlike the Lenovo handler, this returns the view without detaching it from any
			// current parent.
			return LockScreenManager.getInstance().getView();

	}



    @Override
    public void onResume() {
	    LockScreenManager.getInstance().onResume();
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
	public void handleScreenOff() {
		LockScreenManager.getInstance().onPause();
	}


	@Override
	public void handleScreenOn() {
		LockScreenManager.getInstance().onResume();
	}


	@Override
	public void changeLockScreenId(String lockspec) {
		LockScreenManager.getInstance().loadRes(lockspec);
	}






	@Override
	public Object handleCommonEvent(String key, Object... object) {
		return LockScreenManager.getInstance().handleCommonEvent(key,object);
	}


}
