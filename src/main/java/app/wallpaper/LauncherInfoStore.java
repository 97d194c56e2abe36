package app.wallpaper;

/** What the modules know about the launcher side: whether a cover app runs over the launcher. */
public class LauncherInfoStore {

    public LauncherInfoStore() {
    }

    public boolean hasCoverApp() {
        return ModuleSwitch.getCoverAppChecker().hasCoverApp();
    }
}
