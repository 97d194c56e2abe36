package wallpaper;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * One HTTP response read over Binder; getHeaders answers headerCount and bundle0.. with name/value.
 */
public interface HttpResponseProxy extends IInterface {

    int getStatusCode() throws RemoteException;

    long getContentLength() throws RemoteException;

    byte[] getContent() throws RemoteException;

    String getContentType() throws RemoteException;

    Bundle getHeaders() throws RemoteException;
}
