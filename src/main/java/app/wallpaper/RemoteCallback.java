package app.wallpaper;

import android.os.Bundle;

/**
 * Connection up and down notifications, plus call, which answers a Bundle request with a Bundle.
 */
public interface RemoteCallback {
	
    void onConnected();

    void onDisconnected();

    Bundle call(Bundle extras);
}
