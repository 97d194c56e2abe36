package app.wallpaper;

/**
 * What a keyguard provider hands back for a cover app it takes over; a provider that takes none
 * over returns null.
 */
public interface ExtensionMarker {
}
