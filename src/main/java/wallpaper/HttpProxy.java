package wallpaper;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * An HTTP client lent over Binder (WallpaperBinder.createHttpBinder): execute takes a request in a
 * Bundle (method, uri, headerCount and bundle0.. with name/value, entity_bytes and
 * entity_ischunked for POST); getCookies answers cookieCount and bundle0.. with name/value.
 */
public interface HttpProxy extends IInterface {

    HttpResponseProxy execute(Bundle bundle) throws RemoteException;

    HttpHeaders getHeaderSetter() throws RemoteException;

    Bundle getCookies() throws RemoteException;
}
