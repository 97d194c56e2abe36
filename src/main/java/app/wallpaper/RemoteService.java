package app.wallpaper;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * call can throw RemoteException. isConnected reports the link, and register attaches a callback
 * for it.
 */
public interface RemoteService {
	
    void register(RemoteCallback callback);

    boolean isConnected();

    Bundle call(Bundle inputExtras) throws RemoteException;
    
    ServiceStub getBinder();


}
