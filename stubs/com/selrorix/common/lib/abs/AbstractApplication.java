// Stand-in for the maker's module framework (not available): a shell module whose start registers
// the module kinds it enables.
package com.selrorix.common.lib.abs;

import android.app.Application;

import com.selrorix.plugin.module.IApplication;

import app.wallpaper.AppInitParams;

public abstract class AbstractApplication implements IApplication {
    @Override
    public void onCreate(Application application, AppInitParams params) {
        registerModules(params);
    }

    protected abstract void registerModules(AppInitParams params);
}
