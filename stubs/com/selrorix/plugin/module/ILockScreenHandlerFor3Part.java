// Stand-in for the maker's module framework interface (not available): the lock screen as a
// third-party host drives it: its view, lifecycle, screen on/off, resource, key events, vendor
// events, and the missed-call and unread-SMS counts it shows.
package com.selrorix.plugin.module;

import android.view.KeyEvent;
import android.view.View;

public interface ILockScreenHandlerFor3Part {
    View onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void handleScreenOn();

    void handleScreenOff();

    void changeLockScreenId(String lockspec);

    Object handleCommonEvent(String key, Object... objects);

    boolean onKeyDown(KeyEvent event);

    int getMissCallCount();

    int getUnreadSmsCount();
}
