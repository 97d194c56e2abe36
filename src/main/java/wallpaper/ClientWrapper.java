/*
 * Calls a client's binder from the wallpaper process, one synchronous Binder transaction per
 * invoke, with either an action map or a Bundle as the payload. Each call writes ServiceStub's
 * interface token first so the client's stub can check it. It then rethrows any exception the
 * client wrote into the reply before reading the result.
 */
package wallpaper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.wallpaper.ServiceStub;

/**
 * The wallpaper side of a client's binder (an app.wallpaper.ServiceStub in the client's process):
 * every invoke is one Binder transaction, so actions and Bundles are marshalled as they would be
 * between processes.
 */
public class ClientWrapper {

    private final IBinder remote;

    ClientWrapper(IBinder remote) {
        this.remote = remote;
    }

    public IAction invoke(IActionMap actionMap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
            data.writeParcelable(actionMap, 0);
            remote.transact(ServiceStub.TRANSACTION_INVOKE_ACTION, data, reply, 0);
            // The remote writes its exception status ahead of the result, so this must come first.
            // A failure in the client then surfaces here as an exception and is not misread as a
            // parcelable.
            reply.readException();
            return reply.readParcelable(ClientWrapper.class.getClassLoader());
        } finally {
            // Both parcels go back to the pool on every path, including when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public Bundle invoke(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
            data.writeBundle(bundle);
            remote.transact(ServiceStub.TRANSACTION_INVOKE_BUNDLE, data, reply, 0);
            reply.readException();
            return reply.readBundle(ClientWrapper.class.getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
