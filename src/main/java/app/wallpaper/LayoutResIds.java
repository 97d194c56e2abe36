/*
 * Named int IDs for the views of a layout; because they are compile-time constants, their values
 * are copied into each class that reads them.
 */
package app.wallpaper;

public final class LayoutResIds {
	public static final int description = 2131230726;
	public static final int image_background = 2131230721;
	public static final int image_left = 2131230722;
	public static final int image_right = 2131230724;
	public static final int relativelayout = 2131230720;
	public static final int text_layout = 2131230723;
	public static final int title = 2131230725;
}
