package app.wallpaper;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder callback (com.selrorix.download.ipc.IDownloadCallback) a client registers with the
 * download service; every event names the download key.
 */
public interface DownloadCallback extends IInterface {

    void onStart(String key) throws RemoteException;

    void onPause(String key) throws RemoteException;

    void onCancel(String key) throws RemoteException;

    void onComplete(String key) throws RemoteException;

    void onError(String key) throws RemoteException;

    /** The intent carries the TaskException as "extra_taskException_TaskException". */
    void onException(String key, Intent intent) throws RemoteException;

    void onLength(String key, long length) throws RemoteException;

    void onProgress(String key, long readed, long total) throws RemoteException;

    void onRetry(String key) throws RemoteException;

    void onSpeed(String key, long readed, long timeMillis) throws RemoteException;

    void onStateChanged(String key, String state) throws RemoteException;
}
