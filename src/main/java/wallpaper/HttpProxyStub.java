package wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of HttpProxy; Proxy is its client side for a caller that holds only the binder.
 */
public abstract class HttpProxyStub extends Binder implements HttpProxy {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IHttpProxy";

    static final int TRANSACTION_execute = 1;
    static final int TRANSACTION_getHeaderSetter = 2;
    static final int TRANSACTION_getCookies = 3;

    public HttpProxyStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static HttpProxy asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof HttpProxy) {
            return (HttpProxy) local;
        }
        return new Proxy(obj);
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
                HttpResponseProxy result = execute(data.readBundle(HttpProxyStub.class.getClassLoader()));
                reply.writeNoException();
                reply.writeStrongBinder(result == null ? null : result.asBinder());
                return true;
            }
            case TRANSACTION_getHeaderSetter: {
                data.enforceInterface(DESCRIPTOR);
                HttpHeaders result = getHeaderSetter();
                reply.writeNoException();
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

    public static class Proxy implements HttpProxy {

        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public HttpResponseProxy execute(Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeBundle(bundle);
                remote.transact(TRANSACTION_execute, data, reply, 0);
                reply.readException();
                return HttpResponseProxyStub.asInterface(reply.readStrongBinder());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public HttpHeaders getHeaderSetter() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getHeaderSetter, data, reply, 0);
                reply.readException();
                return HttpHeadersStub.asInterface(reply.readStrongBinder());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public Bundle getCookies() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getCookies, data, reply, 0);
                reply.readException();
                return reply.readBundle(Proxy.class.getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
