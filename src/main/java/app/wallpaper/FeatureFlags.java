/*
 * Switches keyed by string that can also report forced, testing or overridden.
 */
package app.wallpaper;

public interface FeatureFlags {

	boolean isEnabled(String key);

    boolean setEnabled(String key, boolean enabled);

	boolean isForced(String key);

	boolean isTesting(String key);

	boolean isOverridden(String key);
}
