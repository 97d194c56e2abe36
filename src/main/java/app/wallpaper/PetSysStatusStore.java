/*
 * Keeps one-off status flags in the "pet_sys_status" store. It also keeps a list of launcher
 * package names packed into one "|"-separated string.
 */
package app.wallpaper;

import java.util.regex.Pattern;

public class PetSysStatusStore extends PreferenceBase {

    public PetSysStatusStore() {
        super("pet_sys_status");
    }

    @Deprecated
    public static PetSysStatusStore getInstance() {
        return new PetSysStatusStore();
    }

    public boolean isSavedCurrentWallpaper() {
        return getBoolean("saved_currentwallpaper", false);
    }

    public void setSavedCurrentWallpaper(boolean set) {
        putBoolean("saved_currentwallpaper", set);
    }

    public boolean isFirstInstalledInSdcard() {
        // Defaults to true, so hasFirstInstalledInSdcard is the only way to tell an unset flag
        // from a stored true.
        return getBoolean("first_installed_in_sdcard", true);
    }

    public boolean hasFirstInstalledInSdcard() {
        return contains("first_installed_in_sdcard");
    }

    public void setFirstInstalledInSdcard(boolean first) {
        putBoolean("first_installed_in_sdcard", first);
    }

    public String[] getLegalLaunchers() {
        String str = getString("legal_launchers", "");

        // Pattern.quote is required because a bare "|" is regex alternation and would split
        // between every character. On an empty store the split yields one empty string, not an
        // empty array.
        return str.split(Pattern.quote("|"));
    }

    public void addLegalLauncher(String launcherPackageName) {
        String[] legalLaunchers = getLegalLaunchers();

        // Puts the new name first and copies the existing entries after it, and returns without
        // writing if the name is already present. For example, stored "b|c" plus "a" becomes
        // "a|b|c". From an empty store, "a" becomes "a|" because the lone empty entry is appended
        // too.
        StringBuffer sb = new StringBuffer(launcherPackageName);
        for (String lName : legalLaunchers) {
            if (lName.equals(launcherPackageName)) {
                return;
            }

            sb.append("|");
            sb.append(lName);

        }

        putString("legal_launchers", sb.toString());
    }

    public void clearFirstRun() {
        putBoolean("key_is_firstrun", false);
    }

    public boolean isFirstRun() {
        // True until clearFirstRun stores false.
        return getBoolean("key_is_firstrun", true);
    }

 public void markInitDone() {
        putBoolean("key_is_had_init", true);
    }
}
