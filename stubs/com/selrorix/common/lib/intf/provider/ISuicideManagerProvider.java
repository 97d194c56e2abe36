// Stand-in for the maker's module framework interface (not available): the self-kill manager that
// keeps the process while something holds it and ends it otherwise.
package com.selrorix.common.lib.intf.provider;

import android.app.Activity;
import android.app.Service;

import app.wallpaper.LogTag;
import app.wallpaper.PlaybackController;

public interface ISuicideManagerProvider {
    void keepLive(boolean flag);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    Activity getCurrentActivity();

    void onServiceCreate(Service service);

    void onServiceDestroy(Service service);

    void addSuicideFactor(PlaybackController factor);

    void removeSuicideFactor(PlaybackController factor);

    void forceKill(LogTag coder);

    void killGracefully();

    void forceKillLockscreen();

    void forceKillWallpaper();
}
