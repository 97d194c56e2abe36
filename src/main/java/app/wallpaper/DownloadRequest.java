package app.wallpaper;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service's binder interface (com.selrorix.download.ipc.IDownloadRequest), served by
 * DownloadRequestStub and called through DownloadRequestProxy.
 */
public interface DownloadRequest extends IInterface {

    void registerCallback(DownloadCallback callback) throws RemoteException;

    void unregisterCallback(DownloadCallback callback) throws RemoteException;

    /** Returns the key of the download. */
    String startDownload(String url, String savePath, boolean rangeSupport, boolean cancelSupport,
            String downloadType) throws RemoteException;

    void cancelDownload(String key) throws RemoteException;

    void pauseDownload(String key) throws RemoteException;

    boolean isDownloaded(String url, String savePath) throws RemoteException;

    Intent getOpenIntent(String path) throws RemoteException;
}
