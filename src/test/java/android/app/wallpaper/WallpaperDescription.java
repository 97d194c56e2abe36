// Test-only shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the
// SDK 35 android-all lacks, so WallpaperManager could not load under Robolectric without it.
package android.app.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class WallpaperDescription implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
