// Stand-in for the maker's module framework (not available): the plug-in this module was loaded
// from, which is this app's own package.
package com.selrorix.plugin.module;

import app.wallpaper.ModuleSwitch;

public final class ModuleFactory {
    private ModuleFactory() {
    }

    public static ModulePlugin getModulePlugin() {
        return new ModulePlugin();
    }

    public static final class ModulePlugin {
        public String getApkPath() {
            return ModuleSwitch.getContext().getApplicationInfo().sourceDir;
        }
    }
}
