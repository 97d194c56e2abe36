/*
 * Binds to the wallpaper IPC service in this app's own package and keeps the binder in a volatile
 * field, which the connection callbacks write and isConnected and sendBundle read. The anonymous
 * ServiceStub is the object handed to the service. Bundle calls on it go to whichever
 * RemoteCallback connect last stored, and action calls are only logged. sendBundle throws until
 * onServiceConnected has delivered a usable binder, and it throws again after a disconnect.
 */
package wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrovel.livewallpaper.SelrorixWallpaperIPCService;
import com.selrorix.plugin.card.impl.action.IAction;

import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.RemoteCallback;
import app.wallpaper.RemoteService;
import app.wallpaper.ServiceStub;

/**
 * A client's link to the wallpaper IPC service (what createWallpaperServiceIPCWrapper hands out).
 * connect binds the service and, once bound, registers this client's binder under its ClientType,
 * so the wallpaper process can call back: Bundles reach the callback's call. sendBundle runs
 * clientCallWallpaperForBundle on the service.
 */
public class WallpaperIPCWrapper implements RemoteService {

    private final Logger logger = LoggerFactory.getLogger(WallpaperIPCWrapper.class);

    private final Context context;

    private final ClientType clientType;

    /**
     * Null before the first onServiceConnected, after onServiceDisconnected, and when asInterface
     * gives null. Volatile so a write from the connection callbacks is seen by any thread calling
     * isConnected or sendBundle.
     */
    private volatile WallpaperBinder service;

    /**
     * Set by connect and may be null, so each reader copies it into a local variable before the
     * null check.
     */
    private volatile RemoteCallback callback;

    private final ServiceStub stub = new ServiceStub() {
        @Override
        public IAction invoke(IAction action) {
            logger.debug("client {} got action {}", clientType, action);
            // Actions pushed to this client are logged and answered with null. Only Bundle calls
            // reach the callback.
            return null;
        }

        @Override
        public Bundle invoke(Bundle bundle) {
            // Reading the volatile field once keeps the null check and the call on the same
            // object, even if connect replaces the callback in between.
            RemoteCallback current = callback;
            return current == null ? null : current.call(bundle);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // If asInterface yields null, setClient is skipped but onConnected below still fires.
            service = WallpaperBinderStub.asInterface(binder);
            logger.info("wallpaper service connected:{} binder:{}", name, binder);
            if (service != null) {
                try {
                    // Registers the stub under the enum constant's name. A RemoteException is only
                    // logged, and onConnected still follows.
                    service.setClient(clientType.name(), stub);
                } catch (RemoteException e) {
                    logger.error(LogTag.nibaogang, e);
                }
            }
            RemoteCallback current = callback;
            if (current != null) {
                current.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes isConnected false and makes sendBundle throw until the next
            // onServiceConnected.
            service = null;
            logger.info("wallpaper service disconnected:{}", name);
            RemoteCallback current = callback;
            if (current != null) {
                current.onDisconnected();
            }
        }
    };

    public WallpaperIPCWrapper(Context context, ClientType clientType) {
        this.context = context;
        this.clientType = clientType;
    }

    @Override
    public void connect(RemoteCallback callback) {
        // Stored before binding, because onServiceConnected arrives later and reads this field.
        this.callback = callback;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), SelrorixWallpaperIPCService.class.getName());
        boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        logger.debug("bind wallpaper service:{}", bound);
        // When bindService returns false, no connection callback will arrive, so the failure is
        // reported as onDisconnected here.
        if (!bound && callback != null) {
            callback.onDisconnected();
        }
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public Bundle sendBundle(Bundle inputExtras) throws RemoteException {
        // Works on a snapshot so that a disconnect between the check and the call cannot cause a
        // NullPointerException.
        WallpaperBinder current = service;
        if (current == null) {
            // A RemoteException rather than null, so callers handle "not connected" the same way
            // as a failed remote call.
            throw new RemoteException("wallpaper service not connected");
        }
        return current.clientCallWallpaperForBundle(inputExtras);
    }

    @Override
    public ServiceStub getBinder() {
        // The same stub instance that onServiceConnected registers with the service.
        return stub;
    }
}
