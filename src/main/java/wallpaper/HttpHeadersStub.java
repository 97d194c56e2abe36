/*
 * Receives default-header updates over Binder and turns each transaction into a call to
 * setIntHeader or setHeader, which a subclass supplies. Both calls read the name first and then
 * the value, so a caller must write them in that order. The reply carries only the no-exception
 * marker.
 */
package wallpaper;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of HttpHeaders.
 */
public abstract class HttpHeadersStub extends Binder implements HttpHeaders {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IHttpHeaders";

    static final int TRANSACTION_setIntHeader = 1;
    static final int TRANSACTION_setHeader = 2;

    public HttpHeadersStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /** Runs in this process, so it never fails as a remote call would. */
    @Override
    public abstract void setIntHeader(String name, int value);

    @Override
    public abstract void setHeader(String name, String value);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_setIntHeader: {
                data.enforceInterface(DESCRIPTOR);
                // The name is read into a local first so it is taken from the parcel before the
                // int value, matching the write order.
                String name = data.readString();
                setIntHeader(name, data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setHeader: {
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                setHeader(name, data.readString());
                reply.writeNoException();
                return true;
            }
            // Answers the descriptor so a remote caller can ask which interface this binder
            // serves. Unknown codes go to Binder's default handling.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
