package app.wallpaper;

/**
 * Tells whether this code runs in a foreign process: a host such as the system UI that loaded the
 * app's code, rather than one of the app's own processes (ProcessInfo's lock process).
 */
public final class ProcessChecker {

    private ProcessChecker() {
    }

    public static boolean isForeignProcess() {
        return ModuleSwitch.getProcessInfo().isLockProcess();
    }
}
