/*
 * Dispatches HttpProxy transactions by code to execute, getHeaderSetter and getCookies, which a
 * subclass implements. execute and getHeaderSetter return interfaces, so the reply carries their
 * binders. The caller gets a live HttpResponseProxy or HttpHeaders to make further transactions
 * on, not a copy. getCookies returns a plain Bundle.
 */
package wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of HttpProxy.
 */
public abstract class HttpProxyStub extends Binder implements HttpProxy {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IHttpProxy";

    static final int TRANSACTION_execute = 1;
    static final int TRANSACTION_getHeaderSetter = 2;
    static final int TRANSACTION_getCookies = 3;

    public HttpProxyStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_execute: {
                data.enforceInterface(DESCRIPTOR);
                // The request Bundle is read with this class's loader so parcelable values inside
                // it can be rebuilt on this side.
                HttpResponseProxy result = execute(data.readBundle(HttpProxyStub.class.getClassLoader()));
                reply.writeNoException();
                // A null result is sent as a null binder, which the caller reads back as null.
                reply.writeStrongBinder(result == null ? null : result.asBinder());
                return true;
            }
            case TRANSACTION_getHeaderSetter: {
                data.enforceInterface(DESCRIPTOR);
                HttpHeaders result = getHeaderSetter();
                reply.writeNoException();
                // The same header-setter binder goes out on every call if the subclass returns one
                // shared stub, as NetworkClient's getHeaderSetter does.
                reply.writeStrongBinder(result == null ? null : result.asBinder());
                return true;
            }
            case TRANSACTION_getCookies: {
                data.enforceInterface(DESCRIPTOR);
                Bundle result = getCookies();
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
