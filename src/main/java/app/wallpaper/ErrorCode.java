package app.wallpaper;

/**
 * Why a download task failed.
 */
public enum ErrorCode {
    connectionError
}
