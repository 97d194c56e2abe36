/*
 * Receives the current and previous network type as ints and returns a boolean.
 */
package app.wallpaper;

public interface NetworkChangeListener {

	boolean onNetworkChanged(int networkInfo, int lastNetType);

}
