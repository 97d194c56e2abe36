package app.wallpaper;

import android.content.Context;

/**
 * Picks up wallpaper archives ("wallpaper-<id>.selrorix.zip") from a folder or from another
 * package's assets, unpacks them into the resource folder and applies them.
 */
public interface AssistantApi {
    void setFavoritePaperId(String paperId);

    void setWallpaperFlag(boolean setWallpaperFlag);

    void setAllowSetWallpaper(boolean allowSetWallpaper);

    void setScanPath(String scanPath);

    void setRemotePackage(String remotePackage);

    /**
     * Scans now when force is set, otherwise in the background; with the feature the favorite is
     * first taken from the remote package's assets.
     */
    void start(Context context, boolean force, boolean hasFeature);
}
