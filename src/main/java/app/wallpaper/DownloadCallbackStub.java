/*
 * Adapts a binder to the DownloadCallback interface for the side that calls it. asInterface
 * returns the in-process object when the binder has one registered under DESCRIPTOR, and otherwise
 * wraps the binder in a Proxy. The Proxy turns each callback into one blocking transaction. Its
 * code and argument layout must match what the receiving side reads for that descriptor.
 */
package app.wallpaper;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download callback binder interface as the download service reaches its clients: a binder of
 * this process is the callback itself, any other is called through a Proxy.
 */
public final class DownloadCallbackStub {
    /**
     * Both the lookup key for queryLocalInterface and the token written first in every
     * transaction.
     */
    static final String DESCRIPTOR = "com.selrorix.download.ipc.IDownloadCallback";
    /**
     * Transaction codes, one per callback method. The receiving side dispatches on these numbers,
     * so changing one breaks calls to that method.
     */
    static final int ON_START = 1;
    static final int ON_PAUSE = 2;
    static final int ON_CANCEL = 3;
    static final int ON_COMPLETE = 4;
    static final int ON_ERROR = 5;
    static final int ON_EXCEPTION = 6;
    static final int ON_LENGTH = 7;
    static final int ON_PROGRESS = 8;
    static final int ON_RETRY = 9;
    static final int ON_SPEED = 10;
    static final int ON_STATE_CHANGED = 11;

    private DownloadCallbackStub() {
    }

    /** Null for a null binder, the local object for a binder of this process, else a proxy. */
    public static DownloadCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        // A local object that does not implement DownloadCallback falls through to a proxy.
        if (local instanceof DownloadCallback) {
            return (DownloadCallback) local;
        }
        return new Proxy(obj);
    }

    /** Client side: each call writes the token, the key and its values, then reads the reply. */
    static class Proxy implements DownloadCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Writes the arguments in a fixed order. First come the token and the key. For onException
         * a flag follows, 1 and then the intent, or 0 alone. Then each long is written in order,
         * then the string, for onStateChanged only. onProgress(key, 40, 100) writes token, key,
         * 40L, 100L.
         */
        private void call(int code, String key, Intent intent, long[] values, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(key);
                if (code == ON_EXCEPTION) {
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                }
                if (values != null) {
                    for (long v : values) {
                        data.writeLong(v);
                    }
                }
                // onStateChanged always writes its string, even a null state, so the receiving
                // side finds a string at that position.
                if (text != null || code == ON_STATE_CHANGED) {
                    data.writeString(text);
                }
                // Flags 0 make this a blocking call that waits for the reply.
                remote.transact(code, data, reply, 0);
                // Rethrows, in this process, an exception the other process wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels are recycled on every path, including a transact that throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onStart(String key) throws RemoteException {
            call(ON_START, key, null, null, null);
        }

        @Override
        public void onPause(String key) throws RemoteException {
            call(ON_PAUSE, key, null, null, null);
        }

        @Override
        public void onCancel(String key) throws RemoteException {
            call(ON_CANCEL, key, null, null, null);
        }

        @Override
        public void onComplete(String key) throws RemoteException {
            call(ON_COMPLETE, key, null, null, null);
        }

        @Override
        public void onError(String key) throws RemoteException {
            call(ON_ERROR, key, null, null, null);
        }

        @Override
        public void onException(String key, Intent intent) throws RemoteException {
            call(ON_EXCEPTION, key, intent, null, null);
        }

        @Override
        public void onLength(String key, long length) throws RemoteException {
            call(ON_LENGTH, key, null, new long[] {length}, null);
        }

        @Override
        public void onProgress(String key, long readed, long total) throws RemoteException {
            call(ON_PROGRESS, key, null, new long[] {readed, total}, null);
        }

        @Override
        public void onRetry(String key) throws RemoteException {
            call(ON_RETRY, key, null, null, null);
        }

        @Override
        public void onSpeed(String key, long readed, long timeMillis) throws RemoteException {
            call(ON_SPEED, key, null, new long[] {readed, timeMillis}, null);
        }

        @Override
        public void onStateChanged(String key, String state) throws RemoteException {
            call(ON_STATE_CHANGED, key, null, null, state);
        }
    }
}
