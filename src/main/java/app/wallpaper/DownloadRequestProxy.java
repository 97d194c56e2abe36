package app.wallpaper;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the download binder interface. Each call writes the interface token, sends the
 * code the stub expects, and rethrows any exception the remote side reported.
 */
class DownloadRequestProxy implements DownloadRequest {
	private IBinder remote;

    DownloadRequestProxy(IBinder remoteProxy) {
		remote = remoteProxy;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void registerCallback(DownloadCallback call) throws RemoteException {
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			// A null callback is sent as a null binder, which the stub turns back into a null
			// callback.
			pin.writeStrongBinder((call != null ? call.asBinder() : null));
			remote.transact(1, pin, pout, 0);
			// Must come before any reply field is read, because it consumes the exception header
			// the stub writes first.
			pout.readException();
		} finally {
			// Both parcels are returned to the pool in every case, including when transact or
			// readException throws.
			pout.recycle();
			pin.recycle();
		}
	}

	@Override
	public void unregisterCallback(DownloadCallback call) throws RemoteException {
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeStrongBinder((call != null ? call.asBinder() : null));
			remote.transact(2, pin, pout, 0);
			pout.readException();
		} finally {
			pout.recycle();
			pin.recycle();
		}
	}

	@Override
	public String startDownload(String url, String dest, boolean rangeSupport, boolean cancelSupport, String downloadType)
				throws RemoteException {
		String ret = null;
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeString(url);
			pin.writeString(dest);
			// Booleans are sent as 1 or 0, matching the nonzero test on the stub side.
			pin.writeInt(rangeSupport ? 1 : 0);
			pin.writeInt(cancelSupport ? 1 : 0);
			pin.writeString(downloadType);
			remote.transact(3, pin, pout, 0);
			pout.readException();
			// The id string the stub wrote after its exception header; it may be null.
			ret = pout.readString();
		} finally {
			pout.recycle();
			pin.recycle();
		}
		return ret;
	}

	@Override
	public void cancelDownload(String key) throws RemoteException {
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeString(key);
			remote.transact(4, pin, pout, 0);
			pout.readException();
		} finally {
			pout.recycle();
			pin.recycle();
		}
	}

	@Override
	public void pauseDownload(String key) throws RemoteException {
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeString(key);
			remote.transact(5, pin, pout, 0);
			pout.readException();
		} finally {
			pout.recycle();
			pin.recycle();
		}
	}

	@Override
	public boolean isDownloaded(String url, String dest) throws RemoteException {
		boolean ret = false;
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeString(url);
			pin.writeString(dest);
			remote.transact(6, pin, pout, 0);
			pout.readException();
			ret = pout.readInt() != 0;
		} finally {
			pout.recycle();
			pin.recycle();
		}
		return ret;
	}

	@Override
	public Intent getOpenIntent(String path) throws RemoteException {
		Intent intent = null;
		Parcel pin = Parcel.obtain();
		Parcel pout = Parcel.obtain();
		try {
			pin.writeInterfaceToken("com.selrorix.download.ipc.IDownloadRequest");
			pin.writeString(path);
			remote.transact(7, pin, pout, 0);
			pout.readException();
			// 0 means the remote side returned no Intent, so null is returned.
			if (pout.readInt() != 0) {
				intent = Intent.CREATOR.createFromParcel(pout);
			}
		} finally {
			pout.recycle();
			pin.recycle();
		}
		return intent;
	}
}
