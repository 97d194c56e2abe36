package wallpaper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * What the wallpaper IPC service offers its clients: WallpaperBinderStub serves it in the
 * wallpaper process, WallpaperBinderStub.Proxy calls it from a client that holds only the binder.
 */
public interface WallpaperBinder extends IInterface {

    void registerEvent(String binderKey) throws RemoteException;

    void unregisterEvent(String binderKey) throws RemoteException;

    IAction clientCallWallpaper(IAction action) throws RemoteException;

    void setClient(String binderKey, IBinder binder) throws RemoteException;

    void removeAndCommit(String binderKey) throws RemoteException;

    Bundle clientCallWallpaperForBundle(Bundle bundle) throws RemoteException;

    void onTouchEvent2Engine(MotionEvent event) throws RemoteException;

    IBinder createHttpBinder() throws RemoteException;
}
