package app.wallpaper;

/** The kind of network the device is connected through. */
public enum NetworkStatus {
    NONE,
    WIFI,
    MOBILE
}
