/*
 * Named int constants for the two animation resources, inlined at compile time.
 */
package app.wallpaper;

public final class AnimResIds {
	public static final int selrorix_slide_in_left = 2130968576;
	public static final int selrorix_slide_out_right = 2130968577;
}
