/*
 * Checks the state after the test application starts. ModuleSwitch holds it as context, the four
 * shell module kinds are enabled, the wallpaper module shares its context, and a plugin host
 * exists. No module object is registered for the document kind, run_in_jar and
 * engine_default_unlock_prop are on, and log and render_show_status are off.
 */
package com.selrorix.mx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrovel.livewallpaper.WallpaperProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallpaper.FeatureSwitch;
import app.wallpaper.ModuleKind;
import app.wallpaper.ModuleSwitch;

@RunWith(RobolectricTestRunner.class)
public class FenrovelApplicationTest {

    @Test
    public void startEnablesTheShellKindsBuildsTheirModulesAndAppliesFeatureKeys() {
        FenrovelApplication app = (FenrovelApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ModuleSwitch.getContext());
        for (ModuleKind kind : new ModuleKind[] {ModuleKind.document, ModuleKind.main_lib,
                ModuleKind.wallpaper, ModuleKind.keyguard}) {
            assertTrue(kind.name(), ModuleSwitch.isEnabled(kind));
        }
        WallpaperProvider wallpaper = ModuleSwitch.getWallpaperModule();
        assertNotNull(wallpaper);
        assertSame(app, wallpaper.getContext());
        assertNotNull(ModuleSwitch.getPluginHost());
        // The document kind is enabled above, yet no module object is registered for it.
        assertNull(ModuleSwitch.getModule(ModuleKind.document));
        assertTrue(FeatureSwitch.run_in_jar.isEnabled());
        assertTrue(FeatureSwitch.engine_default_unlock_prop.isEnabled());
        assertFalse(FeatureSwitch.log.isEnabled());
        assertFalse(FeatureSwitch.render_show_status.isEnabled());
    }
}
