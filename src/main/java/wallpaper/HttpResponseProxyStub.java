package wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of HttpResponseProxy; Proxy is its client side.
 */
public abstract class HttpResponseProxyStub extends Binder implements HttpResponseProxy {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IHttpResponseProxy";

    static final int TRANSACTION_getStatusCode = 1;
    static final int TRANSACTION_getContentLength = 2;
    static final int TRANSACTION_getContent = 3;
    static final int TRANSACTION_getContentType = 4;
    static final int TRANSACTION_getHeaders = 5;

    public HttpResponseProxyStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static HttpResponseProxy asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof HttpResponseProxy) {
            return (HttpResponseProxy) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < TRANSACTION_getStatusCode || code > TRANSACTION_getHeaders) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_getStatusCode: {
                int result = getStatusCode();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getContentLength: {
                long result = getContentLength();
                reply.writeNoException();
                reply.writeLong(result);
                break;
            }
            case TRANSACTION_getContent: {
                byte[] result = getContent();
                reply.writeNoException();
                reply.writeByteArray(result);
                break;
            }
            case TRANSACTION_getContentType: {
                String result = getContentType();
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            default: {
                Bundle result = getHeaders();
                reply.writeNoException();
                reply.writeBundle(result);
                break;
            }
        }
        return true;
    }

    public static class Proxy implements HttpResponseProxy {

        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public int getStatusCode() throws RemoteException {
            Parcel reply = call(TRANSACTION_getStatusCode);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public long getContentLength() throws RemoteException {
            Parcel reply = call(TRANSACTION_getContentLength);
            try {
                return reply.readLong();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public byte[] getContent() throws RemoteException {
            Parcel reply = call(TRANSACTION_getContent);
            try {
                return reply.createByteArray();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getContentType() throws RemoteException {
            Parcel reply = call(TRANSACTION_getContentType);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public Bundle getHeaders() throws RemoteException {
            Parcel reply = call(TRANSACTION_getHeaders);
            try {
                return reply.readBundle(Proxy.class.getClassLoader());
            } finally {
                reply.recycle();
            }
        }

        /** Sends a call without arguments; the reply is positioned after the exception check. */
        private Parcel call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }
    }
}
