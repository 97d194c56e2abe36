package wallpaper;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Sets the default headers the app's HTTP client adds to every request.
 */
public interface HttpHeaders extends IInterface {

    void setIntHeader(String name, int value) throws RemoteException;

    void setHeader(String name, String value) throws RemoteException;
}
