package app.wallpaper;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the download callback binder interface; a client extends it to receive the
 * download service's events. Proxy is the side the service calls.
 */
public abstract class DownloadCallbackStub extends Binder implements DownloadCallback {
    static final String DESCRIPTOR = "com.selrorix.download.ipc.IDownloadCallback";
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

    public DownloadCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /** Null for a null binder, the local object for a binder of this process, else a proxy. */
    public static DownloadCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof DownloadCallback) {
            return (DownloadCallback) local;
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
        if (code < ON_START || code > ON_STATE_CHANGED) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String key = data.readString();
        switch (code) {
            case ON_START:
                onStart(key);
                break;
            case ON_PAUSE:
                onPause(key);
                break;
            case ON_CANCEL:
                onCancel(key);
                break;
            case ON_COMPLETE:
                onComplete(key);
                break;
            case ON_ERROR:
                onError(key);
                break;
            case ON_EXCEPTION:
                onException(key, data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                break;
            case ON_LENGTH:
                onLength(key, data.readLong());
                break;
            case ON_PROGRESS:
                onProgress(key, data.readLong(), data.readLong());
                break;
            case ON_RETRY:
                onRetry(key);
                break;
            case ON_SPEED:
                onSpeed(key, data.readLong(), data.readLong());
                break;
            default:
                onStateChanged(key, data.readString());
                break;
        }
        reply.writeNoException();
        return true;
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
                if (text != null || code == ON_STATE_CHANGED) {
                    data.writeString(text);
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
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
