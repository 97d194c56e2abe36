package app.wallpaper;

/**
 * What is being downloaded; the name is sent to the server with the request.
 */
public enum DownloadType {
    wallpaper,
    lockscreen,
    apk
}
