/*
 * Configures the application for this shell: the shell module it creates switches on four module
 * kinds when its registerModules runs, and disable and enable return the feature keys to turn off
 * and on. How these keys and switches are applied is up to AbstractModuleApplication and
 * ModuleSwitch.
 */
package com.selrorix.mx;

import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.plugin.module.IApplication;
import com.selrorix.plugin.module.abs.AbstractModuleApplication;

import app.wallpaper.AppInitParams;
import app.wallpaper.ModuleKind;
import app.wallpaper.ModuleSwitch;

public class FenrovelApplication extends AbstractModuleApplication {

    @Override
    protected IApplication createShellModule() {
        // The anonymous shell only supplies registerModules; everything else comes from
        // AbstractApplication.
        return new AbstractApplication() {
            @Override
            protected void registerModules(AppInitParams params) {
                ModuleSwitch.setEnabled(ModuleKind.document, true);
                ModuleSwitch.setEnabled(ModuleKind.main_lib, true);
                ModuleSwitch.setEnabled(ModuleKind.wallpaper, true);
                ModuleSwitch.setEnabled(ModuleKind.keyguard, true);
            }
        };
    }

    @Override
    public String[] disable() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // change what later calls return.
        return new String[] {
                "shortcut",
                "error",
                "show_cashslide",
                "wallpaper_list_id_show",
                "selrorix_homekey",
                "render_show_status",
                "log",
                "stage_push_convenience"
        };
    }

    @Override
    public String[] enable() {
        return new String[] {
                "lock_screen_and_wallpaper_independent",
                "curl_selrorix_store",
                "panel_bottom_gone",
                "run_in_jar",
                "engine_default_unlock_prop"
        };
    }
}
