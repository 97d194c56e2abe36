package app.wallpaper;

/**
 * Where one download stands. The order matters: WAITING, STARTED and LOADING (ordinal up to
 * LOADING) are unfinished; the rest are ends.
 */
public enum DownloadState {
    WAITING,
    STARTED,
    LOADING,
    FAILURE,
    CANCELLED,
    SUCCESS
}
