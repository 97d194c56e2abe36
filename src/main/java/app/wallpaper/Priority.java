package app.wallpaper;

/**
 * Download priority; a constant declared earlier runs before a later one.
 */
public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
