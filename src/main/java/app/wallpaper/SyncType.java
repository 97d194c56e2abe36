package app.wallpaper;

/** How an operation reaches another module. */
public enum SyncType {
    sync_process
}
