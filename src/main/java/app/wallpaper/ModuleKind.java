package app.wallpaper;

import com.fenrovel.component.suicide.SuicideManagerProvider;
import com.fenrovel.livewallpaper.WallpaperProvider;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.main.lockscreen.vendor.LockScreenProviderFor3Part;

/** The module kinds a shell can enable; create() builds the module of a kind this app holds. */
public enum ModuleKind {
    document, main_lib, wallpaper, keyguard, suicide_manager;

    AbstractModuleProvider create() {
        switch (this) {
            case wallpaper:
                return new WallpaperProvider();
            case keyguard:
                return new LockScreenProviderFor3Part();
            case suicide_manager:
                return new SuicideManagerProvider();
            default:
                return null;
        }
    }
}
