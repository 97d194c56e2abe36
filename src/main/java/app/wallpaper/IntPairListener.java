/*
 * Callback taking a current value and its range.
 */
package app.wallpaper;

public interface IntPairListener {
	public void onValuesChanged(int current, int range);
}
