package wallpaper;

/**
 * Marks the client that registered for wallpaper events (registerEvent) under its binder key; it
 * is dropped again by unregisterEvent.
 */
public interface WallpaperCallClient {
}
