package app.wallpaper;

/**
 * The error a DownloadTask2 or DownloadTaskState ended with.
 */
public class DownloadError {
}
