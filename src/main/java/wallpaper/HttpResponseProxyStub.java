/*
 * Serves one HTTP response's parts over Binder, one transaction per getter, each reply holding the
 * no-exception marker followed by a single value. Codes 1 to 5 are contiguous, so onTransact
 * checks the range and enforces the interface token once, before the switch.
 */
package wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of HttpResponseProxy.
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
        // Codes outside 1 to 5, other than the interface query, go to Binder's default handling.
        // For example, code 6 never reaches enforceInterface or any getter.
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
                // The length travels as a long, so the reading side must use readLong; readInt
                // would misread it and anything after it.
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
            // Only code 5, getHeaders, can get here, because the range check above already turned
            // away everything outside 1 to 5.
            default: {
                Bundle result = getHeaders();
                reply.writeNoException();
                reply.writeBundle(result);
                break;
            }
        }
        return true;
    }
}
