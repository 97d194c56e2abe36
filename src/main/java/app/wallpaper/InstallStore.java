/*
 * Writes install details to the "install" store. Per-package values use a key formed by appending
 * a fixed suffix to the package name; the rest use global keys.
 */
package app.wallpaper;

public class InstallStore extends PreferenceBase {

	public InstallStore() {
		super("install", true);
	}

    /**
     * No separator goes between package name and suffix, so package "a.b" with this setter uses
     * key "a.bpackageNameIsWaitingInstall".
     */
    public void setWaitingInstallPackage(String packageName, String packageNameIsWaitingInstall) {
        this.putString(packageName + "packageNameIsWaitingInstall", packageNameIsWaitingInstall);
    }

    public void setFromAction(String packageName, String fromAction) {
        this.putString(packageName + "fromAction", fromAction);
    }

    public void setThirdPartFromAction(String packageName, String fromActionForThirdPart) {
        this.putString(packageName + "from_action_for_third_part", fromActionForThirdPart);
    }

    public void setWallpaperId(String packageName, String wallpaperId) {
        this.putString(packageName + "wallpaperId", wallpaperId);
    }

    public void setDownloadId(String packageName, String downloadId) {
        this.putString(packageName + "downloadId", downloadId);
    }

	/**
	 * Stores wall-clock time from System.currentTimeMillis, not time since boot.
	 */
	public void markOpenInstallTime() {
		this.putLong("openInstallTime", System.currentTimeMillis());
	}

	 public boolean isAccessibilityMode() {
        return getBoolean("accessibility_mode", false);
    }

    public void setAccessibilityPackageName(String packageName) {
        // Joins the package name, the literal "-+-+-" and the current millisecond time; e.g.
        // package "a.b" at time 5 stores "a.b-+-+-5".
        String value = packageName + "-" + "+" + "-" + "+" + "-" + System.currentTimeMillis();
        this.putString("accessibility_package_name", value);
    }

}
