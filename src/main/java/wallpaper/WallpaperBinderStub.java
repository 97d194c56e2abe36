/*
 * Carries the wallpaper service's calls across processes. Proxy turns each WallpaperBinder call
 * into a transaction, and onTransact, in the service, reads it back and calls the subclass's
 * implementation. Each request parcel holds the interface token, then the arguments in a fixed
 * order. Each reply holds the exception status from writeNoException, read back by readException,
 * then any result. Both sides use the codes 1 to 8, and a change to a code or to field order on
 * one side has to be made on the other.
 */
package wallpaper;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Server side of the wallpaper IPC binder (WallpaperProvider hands one out from onBind). The
 * transaction codes and the order of the fields in each parcel match Proxy.
 */
public abstract class WallpaperBinderStub extends Binder implements WallpaperBinder {

    public static final String DESCRIPTOR = "com.selrorix.wallpaper.ipc.IWallpaperService";

    static final int TRANSACTION_registerEvent = 1;
    static final int TRANSACTION_unregisterEvent = 2;
    static final int TRANSACTION_clientCallWallpaper = 3;
    static final int TRANSACTION_setClient = 4;
    static final int TRANSACTION_removeAndCommit = 5;
    static final int TRANSACTION_clientCallWallpaperForBundle = 6;
    static final int TRANSACTION_onTouchEvent2Engine = 7;
    static final int TRANSACTION_createHttpBinder = 8;

    public WallpaperBinderStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder; a binder of this process gives back the local object, any other is
     * wrapped in a Proxy.
     */
    public static WallpaperBinder asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        // Inside the service's own process this returns the stub itself, so calls run directly
        // with no parcelling.
        if (local instanceof WallpaperBinder) {
            return (WallpaperBinder) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // One loader serves both actions and Bundles, so parcelables defined alongside this class
        // can be rebuilt here.
        ClassLoader loader = WallpaperBinderStub.class.getClassLoader();
        switch (code) {
            case TRANSACTION_registerEvent:
                data.enforceInterface(DESCRIPTOR);
                registerEvent(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_unregisterEvent:
                data.enforceInterface(DESCRIPTOR);
                unregisterEvent(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_clientCallWallpaper: {
                data.enforceInterface(DESCRIPTOR);
                IAction result = clientCallWallpaper(data.<IAction>readParcelable(loader));
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                return true;
            }
            case TRANSACTION_setClient: {
                data.enforceInterface(DESCRIPTOR);
                // The key is read before the binder because Proxy writes them in that order. A
                // null binder written by the caller reaches setClient as null.
                String binderKey = data.readString();
                setClient(binderKey, data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removeAndCommit:
                data.enforceInterface(DESCRIPTOR);
                removeAndCommit(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_clientCallWallpaperForBundle: {
                data.enforceInterface(DESCRIPTOR);
                Bundle result = clientCallWallpaperForBundle(data.readBundle(loader));
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            case TRANSACTION_onTouchEvent2Engine:
                data.enforceInterface(DESCRIPTOR);
                // Proxy writes 1 before a present event and 0 for null. The flag is read first so
                // a null event needs no MotionEvent body in the parcel.
                onTouchEvent2Engine(data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case TRANSACTION_createHttpBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = createHttpBinder();
                reply.writeNoException();
                // A null result arrives at the caller as null from readStrongBinder.
                reply.writeStrongBinder(result);
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** Client side: each call is one transaction on the wallpaper service's binder. */
    public static class Proxy implements WallpaperBinder {

        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            // Returns the remote binder, not this object, so passing it on reaches the service
            // itself.
            return remote;
        }

        @Override
        public void registerEvent(String binderKey) throws RemoteException {
            Parcel data = start();
            data.writeString(binderKey);
            // A void call's reply holds nothing more, so it is recycled at once. finish has
            // already thrown any remote failure through readException.
            finish(TRANSACTION_registerEvent, data).recycle();
        }

        @Override
        public void unregisterEvent(String binderKey) throws RemoteException {
            Parcel data = start();
            data.writeString(binderKey);
            finish(TRANSACTION_unregisterEvent, data).recycle();
        }

        @Override
        public IAction clientCallWallpaper(IAction action) throws RemoteException {
            Parcel data = start();
            data.writeParcelable(action, 0);
            // finish leaves a successful reply unrecycled, so the result is read here and the
            // reply recycled afterwards.
            Parcel reply = finish(TRANSACTION_clientCallWallpaper, data);
            try {
                return reply.readParcelable(Proxy.class.getClassLoader());
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void setClient(String binderKey, IBinder binder) throws RemoteException {
            Parcel data = start();
            data.writeString(binderKey);
            data.writeStrongBinder(binder);
            finish(TRANSACTION_setClient, data).recycle();
        }

        @Override
        public void removeAndCommit(String binderKey) throws RemoteException {
            Parcel data = start();
            data.writeString(binderKey);
            finish(TRANSACTION_removeAndCommit, data).recycle();
        }

        @Override
        public Bundle clientCallWallpaperForBundle(Bundle bundle) throws RemoteException {
            Parcel data = start();
            data.writeBundle(bundle);
            Parcel reply = finish(TRANSACTION_clientCallWallpaperForBundle, data);
            try {
                return reply.readBundle(Proxy.class.getClassLoader());
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void onTouchEvent2Engine(MotionEvent event) throws RemoteException {
            Parcel data = start();
            if (event != null) {
                data.writeInt(1);
                event.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            finish(TRANSACTION_onTouchEvent2Engine, data).recycle();
        }

        @Override
        public IBinder createHttpBinder() throws RemoteException {
            // No arguments follow the token for this call.
            Parcel reply = finish(TRANSACTION_createHttpBinder, start());
            try {
                return reply.readStrongBinder();
            } finally {
                reply.recycle();
            }
        }

        private static Parcel start() {
            Parcel data = Parcel.obtain();
            // Every request starts with the descriptor token that onTransact's enforceInterface
            // checks. A different token makes the call fail in the service.
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        /** Sends the call and hands back the reply, positioned after the remote's exception check. */
        private Parcel finish(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the caller never gets the reply, so it is recycled here; on success
                // the caller owns it and must recycle it.
                reply.recycle();
                throw e;
            } finally {
                // The request parcel is not needed after transact, so it is recycled on every
                // path, success or failure.
                data.recycle();
            }
        }
    }
}
