/*
 * Marshals calls to three remote binder interfaces (HTTP request, response and header setter) over
 * raw IBinder.transact, so a test reaches the stubs through the same Parcel path a client in
 * another process uses. http() wraps a binder in Http. Http's execute and getHeaderSetter read a
 * binder from the reply and wrap it in Response or Headers, so one request proxy leads to the
 * other two. Each method writes the stub's interface token, then its arguments, transacts
 * synchronously with flags 0, and calls readException before reading any result. Data parcels are
 * recycled in finally blocks, and Response passes its reply parcel from call to the getter that
 * reads it.
 */
package wallpaper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client sides of the HTTP binders (WallpaperBinder.createHttpBinder) as a client in another
 * process calls them: every call is one transaction on the stub's binder.
 */
public final class HttpBinderProxies {

    private HttpBinderProxies() {
    }

    /**
     * The binder is wrapped as given, with no queryLocalInterface shortcut, so even a stub in this
     * process is reached through transact and a full Parcel round trip.
     */
    public static HttpProxy http(IBinder binder) {
        return new Http(binder);
    }

    private static final class Http implements HttpProxy {

        private final IBinder remote;

        Http(IBinder remote) {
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
                // Writes go in the order the stub reads them: the interface token first, then the
                // Bundle.
                data.writeInterfaceToken(HttpProxyStub.DESCRIPTOR);
                data.writeBundle(bundle);
                remote.transact(HttpProxyStub.TRANSACTION_execute, data, reply, 0);
                // Consumes the reply's exception header and rethrows any exception the stub wrote.
                // It must come before readStrongBinder, which would otherwise read from the wrong
                // position.
                reply.readException();
                IBinder binder = reply.readStrongBinder();
                // A null binder in the reply yields null rather than a proxy around null, so
                // callers must check the result.
                return binder == null ? null : new Response(binder);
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
                data.writeInterfaceToken(HttpProxyStub.DESCRIPTOR);
                remote.transact(HttpProxyStub.TRANSACTION_getHeaderSetter, data, reply, 0);
                reply.readException();
                IBinder binder = reply.readStrongBinder();
                return binder == null ? null : new Headers(binder);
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
                data.writeInterfaceToken(HttpProxyStub.DESCRIPTOR);
                remote.transact(HttpProxyStub.TRANSACTION_getCookies, data, reply, 0);
                reply.readException();
                // The loader given here resolves Parcelable classes stored in the Bundle when it
                // is unparcelled.
                return reply.readBundle(HttpBinderProxies.class.getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class Response implements HttpResponseProxy {

        private final IBinder remote;

        Response(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public int getStatusCode() throws RemoteException {
            // call returns the reply still open and positioned at the result, and this finally
            // block is what recycles it.
            Parcel reply = call(HttpResponseProxyStub.TRANSACTION_getStatusCode);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public long getContentLength() throws RemoteException {
            Parcel reply = call(HttpResponseProxyStub.TRANSACTION_getContentLength);
            try {
                return reply.readLong();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public byte[] getContent() throws RemoteException {
            Parcel reply = call(HttpResponseProxyStub.TRANSACTION_getContent);
            try {
                // Gives null when the stub wrote a null array.
                return reply.createByteArray();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getContentType() throws RemoteException {
            Parcel reply = call(HttpResponseProxyStub.TRANSACTION_getContentType);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public Bundle getHeaders() throws RemoteException {
            Parcel reply = call(HttpResponseProxyStub.TRANSACTION_getHeaders);
            try {
                return reply.readBundle(HttpBinderProxies.class.getClassLoader());
            } finally {
                reply.recycle();
            }
        }

        /** Sends a call without arguments; the reply is positioned after the exception check. */
        private Parcel call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(HttpResponseProxyStub.DESCRIPTOR);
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

    private static final class Headers implements HttpHeaders {

        private final IBinder remote;

        Headers(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void setIntHeader(String name, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(HttpHeadersStub.DESCRIPTOR);
                // name is written before value, in the order the stub reads them. The reply
                // carries no result, but the call still waits for it so that readException can
                // surface a failure on the stub side.
                data.writeString(name);
                data.writeInt(value);
                remote.transact(HttpHeadersStub.TRANSACTION_setIntHeader, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void setHeader(String name, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(HttpHeadersStub.DESCRIPTOR);
                data.writeString(name);
                data.writeString(value);
                remote.transact(HttpHeadersStub.TRANSACTION_setHeader, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
