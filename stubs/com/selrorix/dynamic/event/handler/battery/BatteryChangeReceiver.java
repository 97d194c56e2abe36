// Stand-in for the maker's dynamic-event library (not available): while switched on it listens to
// the system's battery broadcasts and sends the level (0-100) to the renderer as a battery_change
// "change" action; while paused it keeps the level and sends it on resume.
package com.selrorix.dynamic.event.handler.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.wallpaper.BatteryChangeEvent;
import app.wallpaper.BatteryChangeListener;
import app.wallpaper.LockScreenEngine;

/**
 * One shared instance, with every entry point synchronized, keeps the latest level as a percent
 * (level 45 on scale 50 gives 90); intents without a level, or with a zero scale, are dropped.
 */
public class BatteryChangeReceiver extends BroadcastReceiver implements BatteryChangeListener {
    private static BatteryChangeReceiver instance;
    private boolean registered;
    private boolean paused;
    private int power = -1;

    public static synchronized BatteryChangeReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryChangeReceiver();
        }
        return instance;
    }

    @Override
    public synchronized void switchOn() {
        if (!registered) {
            registered = true;
            LockScreenEngine.getAppContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public synchronized void switchOff() {
        if (registered) {
            registered = false;
            LockScreenEngine.getAppContext().unregisterReceiver(this);
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        if (registered && power >= 0) {
            send();
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return;
        }
        power = level * 100 / scale;
        if (!paused) {
            send();
        }
    }

    private void send() {
        LockScreenEngine.getInstance().forwardAction(new BatteryChangeEvent("change", power).toActionMap());
    }
}
