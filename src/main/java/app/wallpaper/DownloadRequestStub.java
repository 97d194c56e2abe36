package app.wallpaper;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Server side of the download binder interface. Transaction codes 1 to 7 and the order of fields
 * in each parcel must match DownloadRequestProxy exactly.
 */
public abstract class DownloadRequestStub extends Binder implements DownloadRequest {

	public DownloadRequestStub() {
		attachInterface(this, "com.selrorix.download.ipc.IDownloadRequest");
	}

	/**
	 * Returns null for a null binder. A binder from this process gives back the local object with
	 * no marshalling; any other binder is wrapped in a proxy.
	 */
	public static DownloadRequest asInterface(IBinder obj) {
		IInterface iInterface = null;
		if (obj == null) {
			iInterface = null;
		} else {
			iInterface = obj.queryLocalInterface("com.selrorix.download.ipc.IDownloadRequest");
			if (iInterface != null && iInterface instanceof DownloadRequest) {
				iInterface = (DownloadRequest) iInterface;
			} else {
				iInterface = new DownloadRequestProxy(obj);
			}
		}
		return (DownloadRequest) iInterface;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean handled = true;
		switch (code) {
			case 1: {
				// Rejects a parcel whose interface token differs from this descriptor before any
				// field is read.
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				IBinder binder = data.readStrongBinder();
				DownloadCallback callback = DownloadCallbackStub.asInterface(binder);
				this.registerCallback(callback);
				reply.writeNoException();
				break;
			}
			case 2: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				IBinder binder = data.readStrongBinder();
				DownloadCallback callback = DownloadCallbackStub.asInterface(binder);
				this.unregisterCallback(callback);
				reply.writeNoException();
				break;
			}
			case 3: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				String url = data.readString();
				String dest = data.readString();
				// Booleans travel as ints; any nonzero value reads as true.
				boolean rangeSupport = data.readInt() != 0;
				boolean cancelSupport = data.readInt() != 0;
				String downloadType = data.readString();
				String key = startDownload(url, dest, rangeSupport, cancelSupport, downloadType);
				reply.writeNoException();
				reply.writeString(key);
				break;
			}
			case 4: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				String key = data.readString();
				this.cancelDownload(key);
				reply.writeNoException();
				break;
			}
			case 5: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				String key = data.readString();
				this.pauseDownload(key);
				reply.writeNoException();
				break;
			}
			case 6: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				String url = data.readString();
				String dest = data.readString();
				boolean result = this.isDownloaded(url, dest);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				break;
			}
			case 7: {
				data.enforceInterface("com.selrorix.download.ipc.IDownloadRequest");
				String filePath = data.readString();
				Intent intent = this.getOpenIntent(filePath);
				reply.writeNoException();
				// A leading int says whether an Intent follows: 0 means null, 1 means an Intent
				// was written.
				if (intent != null) {
					reply.writeInt(1);
					intent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			// Binder's interface query transaction. It replies with the descriptor only and checks
			// no token.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.selrorix.download.ipc.IDownloadRequest");
				break;
			}
			default:
				handled = super.onTransact(code, data, reply, flags);
		}
		return handled;
	}
}
