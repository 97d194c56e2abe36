package common;

/**
 * The process types of this app. The wallpaper runs in the app's own process (named after its
 * package); the lock screen runs in the foreign host that loaded the app's code, such as the system
 * UI, which therefore lists the app's package among the packages it runs.
 */
public enum ProcessCheckService {
    wallpaper, lockscreen;

    /** Whether a process, given by its name and the packages it runs, is of this type. */
    public boolean matches(String processName, String[] pkgList, String packageName) {
        if (this == wallpaper) {
            return packageName.equals(processName);
        }
        if (isOwnProcess(processName, packageName) || pkgList == null) {
            return false;
        }
        for (String pkg : pkgList) {
            if (packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** The package's own processes are named after it, with a ":name" suffix for the extra ones. */
    private static boolean isOwnProcess(String processName, String packageName) {
        return packageName.equals(processName) || processName.startsWith(packageName + ":");
    }
}
