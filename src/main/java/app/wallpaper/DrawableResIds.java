/*
 * Named int constants for drawable resources, which are inlined into the calling code at compile
 * time.
 */
package app.wallpaper;

public final class DrawableResIds {
	public static final int icon = 2130837504;
	public static final int notification_default_bg_white = 2130837505;
	public static final int selrorix_livewallpaper = 2130837506;
}
