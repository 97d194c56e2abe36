/*
 * Unpacks binder calls for the client interface: each known code checks the interface token, reads
 * its argument with this class's loader, passes it to the matching abstract invoke, and writes an
 * empty exception header before the result. INTERFACE_TRANSACTION answers with DESCRIPTOR, and
 * other codes go to Binder.
 */
package app.wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * The binder a client of the wallpaper service hands over with setClient. The wallpaper process
 * calls it through wallpaper.ClientWrapper: code 1 carries an action, code 2 a Bundle; each
 * answers with one of the same kind.
 */
public abstract class ServiceStub extends Binder implements IInterface {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IClientService";

    public static final int TRANSACTION_INVOKE_ACTION = 1;

    public static final int TRANSACTION_INVOKE_BUNDLE = 2;

    public ServiceStub() {
        // attachInterface lets a caller in the same process get this object back from
        // queryLocalInterface rather than go through a transaction.
        attachInterface(this, DESCRIPTOR);
    }

    public abstract IAction invoke(IAction action) throws RemoteException;

    public abstract Bundle invoke(Bundle bundle) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_INVOKE_ACTION: {
                // enforceInterface throws SecurityException when the token the caller wrote first
                // is not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                IAction action = data.readParcelable(ServiceStub.class.getClassLoader());
                IAction result = invoke(action);
                // The standard binder reply reads the exception header before the result, so it is
                // written first.
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                return true;
            }
            case TRANSACTION_INVOKE_BUNDLE: {
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle = data.readBundle(ServiceStub.class.getClassLoader());
                Bundle result = invoke(bundle);
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
