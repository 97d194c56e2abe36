package app.wallpaper;

/**
 * Holds the resource identifier of the local wallpaper name.
 */
public final class WallpaperResIds {

    /**
     * The resource identifier for the local wallpaper name.
     */
    public static final int wallpaper_local_name = 2131099652;
}
