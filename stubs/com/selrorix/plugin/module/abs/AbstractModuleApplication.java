// Stand-in for the maker's module framework (not available): the application that builds its shell
// module, applies the shell's feature keys, and starts the modules of the enabled kinds.
package com.selrorix.plugin.module.abs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selrorix.plugin.module.IApplication;

import app.wallpaper.AppInitParams;
import app.wallpaper.FeatureSwitch;
import app.wallpaper.ModuleKind;
import app.wallpaper.ModuleSwitch;

public abstract class AbstractModuleApplication extends Application {

    protected abstract IApplication createShellModule();

    public String[] enable() {
        return new String[0];
    }

    public String[] disable() {
        return new String[0];
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleSwitch.init(this);
        for (String key : enable()) {
            FeatureSwitch.setEnabled(key, true);
        }
        for (String key : disable()) {
            FeatureSwitch.setEnabled(key, false);
        }
        createShellModule().onCreate(this, new AppInitParams());
        startModule();
    }

    /**
     * Builds the application in a host process that did not start it (a plug-in host): attaches the
     * given context as its base, then creates it as Android would.
     */
    public void buildApplication(Context base, Application application) {
        attachBaseContext(base);
        application.onCreate();
    }

    /** Builds the module of every enabled kind that is not built yet. */
    public void startModule() {
        for (ModuleKind kind : ModuleKind.values()) {
            ModuleSwitch.getModule(kind);
        }
    }

    public int getShellVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
