package app.wallpaper;

import android.content.Intent;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric through the manifest's components and prints what happens.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dwallpaper.id=ID
 * The application starts, the wallpaper service is created and told the wallpaper set by the
 * store (ID), the system attaches an engine (surface created), makes it visible and the user
 * touches it (DOWN, UP and the launcher's tap command at the centre).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String id = System.getProperty("wallpaper.id", "42");
        print("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " modules wallpaper=" + ModuleSwitch.isEnabled(ModuleKind.wallpaper)
                + " keyguard=" + ModuleSwitch.isEnabled(ModuleKind.keyguard));

        WallpaperHost host = WallpaperHost.create(null);
        print("service: " + host.service.getClass().getName() + " created, wallpaper module "
                + ModuleSwitch.getWallpaperModule().getClass().getName());
        host.service.sendBroadcast(new Intent("action.com.selrorix.wallpaper.SET_RESULT").putExtra("wallpaper_id", id));
        WallpaperHost.idle();
        String resource = PathUtils.getPath(ModuleSwitch.getPathProvider().getPath("wallpaper",
                id + "_" + ModuleSwitch.getAppConfig().getLanguageType()));
        print("wallpaper id: " + WallpaperState.getCurrentId() + ", its resource " + resource
                + (FileUtils.exists(resource) ? "" : " is absent: the bundled assets/fenrovel is loaded"));

        host.attach();
        print("engine: " + host.engine().getClass().getName() + " (onCreateEngine)");
        print("surface created -> state " + host.state());
        WallpaperHost.waitFor(() -> !"InitState".equals(host.state()));
        print("init pass done -> state " + host.state());
        host.setVisible(true);
        print("visible -> state " + host.state());

        int x = ModuleSwitch.getAppConfig().getWidthPixels() / 2;
        int y = ModuleSwitch.getAppConfig().getHeightPixels() / 2;
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.touch(MotionEvent.ACTION_UP, x, y);
        host.tap(x, y);
        print("touch at " + x + "," + y + " -> state " + host.state());

        // Let the render thread drain what was queued for it.
        long end = System.currentTimeMillis() + 3000;
        int seen = -1;
        while (System.currentTimeMillis() < end && seen != WallpaperHost.renderer().getReceived().size()) {
            seen = WallpaperHost.renderer().getReceived().size();
            Thread.sleep(300);
            WallpaperHost.idle();
        }
        print("renderer received:");
        for (String line : WallpaperHost.renderer().getReceived()) {
            print("  " + line);
        }
        print("renderer actions:");
        for (IAction action : WallpaperHost.renderer().getActions()) {
            print("  " + (action instanceof IActionMap ? ActionMapJson.toJson((IActionMap) action) : action));
        }
    }

    private static void print(String line) {
        System.out.println("[AppLauncher] " + line);
    }
}
