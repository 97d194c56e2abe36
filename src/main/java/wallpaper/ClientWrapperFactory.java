package wallpaper;

import android.os.IBinder;

/**
 * Wraps the binder a client gave with setClient; a null binder gives no wrapper.
 */
public final class ClientWrapperFactory {

    private ClientWrapperFactory() {
    }

    public static ClientWrapper wrap(IBinder binder) {
        return binder == null ? null : new ClientWrapper(binder);
    }
}
