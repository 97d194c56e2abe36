/*
 * Receives progress as a current count out of a total.
 */
package app.wallpaper;

public interface ProgressListener {
    void onProgress(int current, int total);
}
