package com.selrorix.main.lockscreen.vendor;

import android.view.View;

import app.wallpaper.LockScreenManager;

/**
 * The handler for hosts with no vendor quirks: every call goes to LockScreenManager, screen off
 * pauses and screen on resumes.
 */
public class CommonLockScreenHandler extends AbstractLockScreenHandler {

    @Override
    public View onCreate() {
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
    public void handleScreenOn() {
        LockScreenManager.getInstance().onResume();
    }

    @Override
    public void handleScreenOff() {
        LockScreenManager.getInstance().onPause();
    }

    @Override
    public void changeLockScreenId(String lockspec) {
        LockScreenManager.getInstance().loadRes(lockspec);
    }

    @Override
    public Object handleCommonEvent(String key, Object... objects) {
        return LockScreenManager.getInstance().handleCommonEvent(key, objects);
    }
}
