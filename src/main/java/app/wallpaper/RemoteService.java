package app.wallpaper;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * sendBundle can throw RemoteException. isConnected reports the link, and connect attaches a
 * callback for it.
 */
public interface RemoteService {
	
    void connect(RemoteCallback callback);

    boolean isConnected();

    Bundle sendBundle(Bundle inputExtras) throws RemoteException;
    
    ServiceStub getBinder();


}
