/*
 * Bridges a host lock screen to the plugin's lock-screen handler. The first init in the process
 * builds FenrovelApplication on the context wrapper made by handleSelrorixContext, then takes an
 * ILockScreenHandlerFor3Part from the ModuleSwitch plugin host and registers unlockHandler with
 * it. The host's view loading, show, hide, key, resource-path and background calls are forwarded
 * to that handler. Unlocks go the other way: the plugin calls unlockHandler.unlock, which posts
 * the host-supplied unlockRunnable to the main thread, and the plugin reads back the host's sound
 * and vibrate flags through the same object. init has to run before loadLockView and the show and
 * pause methods, which call lockScreenHandler directly.
 */
package com.selrorix.mx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrorix.framework.provider.intf.IProguard;
import com.selrorix.framework.provider.intf.IProguardMethods;
import com.selrorix.plugin.module.ILockScreenHandlerFor3Part;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;
import com.selrorix.plugin.module.tools.ShellProduct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.wallpaper.ModuleSwitch;

public class SelrorixLockScreenForMeizu implements IProguard,
        IProguardMethods {
    /**
     * Event key sent to handleCommonEvent in getBackground; the handler's answer is cast to
     * Bitmap.
     */
    private static final String            GET_PREVIEW_IMAGE = "get_preview_image";
    private static final String            TAG = "SelrorixLockScreenForMeizu";
    /**
     * A compile-time true, so every if (DEBUG) block in this class runs.
     */
    private static final boolean           DEBUG = true;
    /**
     * Static, so it is shared by every instance in the process: only the first init builds the
     * application, and later instances pick up the handler through the second block in init.
     */
    private static       boolean           isFirstRun = true;
    /**
     * Last view returned by the handler's onCreate in the four-argument loadLockView; the other
     * loader and onReLoad only return it, and it is null until that load has run.
     */
    private              View              lockView;
    private              ILockScreenHandlerFor3Part lockScreenHandler;
    /**
     * Bound to the main looper, so unlockRunnable runs on the UI thread whichever thread the
     * plugin calls unlock from.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Changed only through the setters below, and only while lockScreenHandler is set; false until
     * then.
     */
    boolean isUnlockVibrateOn;
    boolean isUnlockSoundOn;
    Runnable unlockRunnable;
    /**
     * Handed to the plugin host in init; the plugin calls it to unlock and to ask for the host's
     * sound and vibrate settings.
     */
    private IUnlockHandlerFor3Part unlockHandler = new IUnlockHandlerFor3Part() {
        @Override
        public void unlock(int unlockType) {
            if (DEBUG)
                Log.i(TAG, "unlock unlockType = " + unlockType);
            // unlockType is only logged, so every unlock type posts the same runnable; posting
            // also returns control to the plugin before the host's unlock work runs.
            mainHandler.post(unlockRunnable);
        }

        @Override
        public boolean isVibrateOn() {
            if (DEBUG)
                Log.i(TAG, "isUnlockVibrateOn = " + isUnlockVibrateOn);
            return isUnlockVibrateOn;
        }

        @Override
        public boolean isSoundOn() {
            if (DEBUG)
                Log.i(TAG, "isUnlockSoundOn = " + isUnlockSoundOn);
            return isUnlockSoundOn;
        }

        @Override
        public Object handleCommonEventFromModulePlugin(String key, Object... objects) {
            // No event from the plugin is handled here; every key gets null.
            return null;
        }
    };

    public void init(Context context) {
        if (DEBUG) {
            Log.i(TAG, "context = " + context);
        }
        // Called on every init, before the first-run check, so it has run before the application
        // is built.
        ShellProduct.init("mx", "com.selrorix.mxlock.wallpaper", "com.android.systemui");
        if (isFirstRun) {
            if (DEBUG) {
                Log.i(TAG, "is First Run");
            }
            // Built on the wrapped context, so the application gets the wallpaper package's
            // resources while its files, databases and permission checks resolve through the
            // context given to init.
            FenrovelApplication application = new FenrovelApplication();
            application.buildApplication(handleSelrorixContext(context), application);
            // Needs buildApplication to have set up the plugin host. If the host has no handler
            // yet, lockScreenHandler stays null and the block below asks again in this call and in
            // later init calls.
            lockScreenHandler = ModuleSwitch.getPluginHost().getLockScreenHandlerFor3Part();
            ModuleSwitch.getPluginHost().createUnlockHandlerFor3Part(unlockHandler);
            isFirstRun = false;
        }
        // Runs for a second instance, where the static isFirstRun is already false, and for a
        // first run whose handler came back null; unlockHandler is registered again each time this
        // block fetches a handler.
        if (lockScreenHandler == null
                && ModuleSwitch.getPluginHost() != null) {
            lockScreenHandler = ModuleSwitch.getPluginHost()
                    .getLockScreenHandlerFor3Part();
            ModuleSwitch.getPluginHost().createUnlockHandlerFor3Part(unlockHandler);
            isFirstRun = false;
        }
        if (DEBUG) {
            Log.i(TAG, "init over");
        }
    }

    /**
     * This overload ignores the stream, path and flags and only returns the view from the last id
     * and path load, or null if there was none.
     */
    public View loadLockView(String path, InputStream io, boolean autoShow, boolean autoPlay) {
        if (DEBUG)
            Log.i(TAG, "load Lock View");
        return lockView;
    }

    public View loadLockView(String id, String path, boolean autoShow, boolean autoPlay) {
        if (DEBUG) {
            Log.i(TAG, "ModuleFactory.getLockScreenModule() = " + ModuleSwitch.getPluginHost() + ", " +
                    "lockScreenHandler = " + lockScreenHandler + ", " +
                    "path = " + path + ", " +
                    "autoShow = " + autoShow + ", " +
                    "autoPlay = " + autoPlay);
        }
        // The handler is switched to the path first, so the onCreate call below builds the view
        // for that lock screen.
        lockScreenHandler.changeLockScreenId(path);
        lockView = lockScreenHandler.onCreate();
        // Detaches the view from an earlier parent so the host can add it to its own container;
        // Android throws IllegalStateException when a view that still has a parent is added.
        if (lockView != null && lockView.getParent() != null) {
            ((ViewGroup) lockView.getParent()).removeView(lockView);
        }
        return lockView;
    }

    /**
     * The flag is ignored; onShow and onPlay both resume the handler, and onHide and onPause both
     * pause it.
     */
    public void onShow(boolean bool) {
        if (DEBUG)
            Log.i(TAG, "onShow");
        lockScreenHandler.onResume();
    }

    public void onHide() {
        if (DEBUG) {
            Log.i(TAG, "onHide");
        }
        lockScreenHandler.onPause();
    }

    public void onPlay() {
        if (DEBUG)
            Log.i(TAG, "onPlay");
        lockScreenHandler.onResume();
    }

    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }
        lockScreenHandler.onPause();
    }

    /**
     * Releases nothing; the handler is only torn down in onDestroy.
     */
    public void onRelease() {
        if (DEBUG) {
            Log.i(TAG, "onRelease");
        }
    }

    /**
     * Builds nothing new: both flags are ignored and the cached view from the last load is
     * returned.
     */
    public View onReLoad(boolean autoShow, boolean autoPlay) {
        if (DEBUG)
            Log.i(TAG, "load Lock View");
        return lockView;
    }

    /**
     * This method and the ones after it check for a handler and log a warning, where the show and
     * pause methods above call it directly.
     */
    public void onDestroy() {
        if (lockScreenHandler != null)
            lockScreenHandler.onDestroy();
        else Log.w(TAG, "lockScreenHandler is null!");
    }

    public boolean onDispatchKeyEvent(KeyEvent event) {
        if (lockScreenHandler != null)
            lockScreenHandler.onKeyDown(event);
        else Log.w(TAG, "lockScreenHandler is null!");
        // Always false, so the host is told the key was not consumed even though the handler has
        // seen it.
        return false;
    }

    /**
     * The flag is stored only while a handler exists, so a call made before init has set one is
     * dropped and the flag stays false.
     */
    public void setUnlockSoundOn(boolean isUnlockSoundOn) {
        if (lockScreenHandler != null)
            this.isUnlockSoundOn = isUnlockSoundOn;
        else Log.w(TAG, "lockScreenHandler is null!");
    }

    public void setUnlockVibrateOn(boolean isUnlockVibrateOn) {
        if (lockScreenHandler != null)
            this.isUnlockVibrateOn = isUnlockVibrateOn;
        else Log.w(TAG, "lockScreenHandler is null!");
    }

    /**
     * Switches the handler to another resource path without calling onCreate, so lockView is not
     * rebuilt here.
     */
    public void setResourcePath(String path) {
        if (lockScreenHandler != null)
            lockScreenHandler.changeLockScreenId(path);
        else Log.w(TAG, "lockScreenHandler is null!");
    }

    /**
     * May be called before or after init; the field is only read when the plugin calls unlock.
     */
    public void setUnlockRunnable(Runnable runnable) {
        unlockRunnable = runnable;
    }

    /**
     * Returns null when no handler is set or when the handler answers null; any answer that is not
     * a Bitmap makes the cast throw ClassCastException.
     */
    public Bitmap getBackground() {
        Bitmap bmp = null;
        if (lockScreenHandler != null)
            bmp = (Bitmap) lockScreenHandler.handleCommonEvent(GET_PREVIEW_IMAGE);
        else Log.w(TAG, "lockScreenHandler is null!");

        return bmp;
    }

    // Wraps the wallpaper package context so that storage, databases and permission checks go to the real plugin context
    private Context handleSelrorixContext(Context base) {
        // Stays null if the lookup below fails, and the wrapper is then built on a null base.
        Context packageContext = null;
        try {
            // Loads the wallpaper package's resources into this process, none of its code. If the
            // package is missing, the exception is only printed and packageContext stays null.
            packageContext = base.createPackageContext("com.selrorix.mxlock.wallpaper", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The real context is the one of the process the plug-in runs in, as the host hands it to
        // init; the app's own registries are still empty there.
        return new ContextWrapper(packageContext) {


            // The context given to init; every override below forwards to it instead of to
            // packageContext.
            private final Context pluginContext = base;

            @Override
            public Context getApplicationContext() {
                // Returns the wrapper itself, so code that asks for the application context keeps
                // these redirected storage and permission methods rather than reaching either
                // wrapped context.
                return this;
            }

            // From here on, file and cache paths resolve under the init context's own directories,
            // not under the wallpaper package's.
            @Override
            public File getFilesDir() {
                return pluginContext.getFilesDir();
            }

            @Override
            public File getCacheDir() {
                return pluginContext.getCacheDir();
            }

            @Override
            public File getDir(String name, int mode) {
                return pluginContext.getDir(name, mode);
            }

            @Override
            public File getDatabasePath(String name) {
                return pluginContext.getDatabasePath(name);
            }

            @Override
            public File getExternalCacheDir() {
                return pluginContext.getExternalCacheDir();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public File[] getExternalFilesDirs(String type) {
                return pluginContext.getExternalFilesDirs(type);
            }

            @Override
            public File getFileStreamPath(String name) {
                return pluginContext.getFileStreamPath(name);
            }

            @Override
            public File getExternalFilesDir(String type) {
                return pluginContext.getExternalFilesDir(type);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public File getNoBackupFilesDir() {
                return pluginContext.getNoBackupFilesDir();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public File getObbDir() {
                return pluginContext.getObbDir();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public File[] getObbDirs() {
                return pluginContext.getObbDirs();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public File[] getExternalCacheDirs() {
                return pluginContext.getExternalCacheDirs();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public File[] getExternalMediaDirs() {
                return pluginContext.getExternalMediaDirs();
            }

            @Override
            public Context getBaseContext() {
                // Returning the wrapper here also keeps packageContext hidden: unwrapping yields
                // the same redirected object.
                return this;
            }

            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                // Preferences and databases come from the init context too, so stored settings sit
                // beside the files above.
                return pluginContext.getSharedPreferences(name, mode);
            }

            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                return pluginContext.openOrCreateDatabase(name, mode, factory);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                return pluginContext.openOrCreateDatabase(name, mode, factory, errorHandler);
            }

            @Override
            public FileInputStream openFileInput(String name) throws FileNotFoundException {
                return pluginContext.openFileInput(name);
            }

            @Override
            public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
                return pluginContext.openFileOutput(name, mode);
            }

            @Override
            public boolean deleteDatabase(String name) {
                return pluginContext.deleteDatabase(name);
            }


            @Override
            public boolean deleteFile(String name) {
                return pluginContext.deleteFile(name);
            }

            @Override
            public String[] databaseList() {
                return pluginContext.databaseList();
            }

            @Override
            public int checkPermission(String permission, int pid, int uid) {
                // Permission checks, enforcement and URI grants all run against the init context
                // rather than the wallpaper package.
                return pluginContext.checkPermission(permission, pid, uid);
            }

            @Override
            public int checkCallingOrSelfPermission(String permission) {
                return pluginContext.checkCallingOrSelfPermission(permission);
            }

            @Override
            public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
                return pluginContext.checkCallingOrSelfUriPermission(uri, modeFlags);
            }

            @Override
            public int checkCallingPermission(String permission) {
                return pluginContext.checkCallingPermission(permission);
            }

            @Override
            public int checkCallingUriPermission(Uri uri, int modeFlags) {
                return pluginContext.checkCallingUriPermission(uri, modeFlags);
            }

            @Override
            public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
                return pluginContext.checkUriPermission(uri, pid, uid, modeFlags);
            }

            @Override
            public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
                return pluginContext.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
            }

            @Override
            public void enforceCallingOrSelfPermission(String permission, String message) {
                pluginContext.enforceCallingOrSelfPermission(permission, message);
            }

            @Override
            public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
                pluginContext.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
            }

            @Override
            public void enforceCallingPermission(String permission, String message) {
                pluginContext.enforceCallingPermission(permission, message);
            }

            @Override
            public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
                pluginContext.enforceCallingUriPermission(uri, modeFlags, message);
            }

            @Override
            public void enforcePermission(String permission, int pid, int uid, String message) {
                pluginContext.enforcePermission(permission, pid, uid, message);
            }

            @Override
            public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
                pluginContext.enforceUriPermission(uri, pid, uid, modeFlags, message);
            }

            @Override
            public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
                pluginContext.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
            }

            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                pluginContext.grantUriPermission(toPackage, uri, modeFlags);
            }

            @Override
            public void revokeUriPermission(Uri uri, int modeFlags) {
                pluginContext.revokeUriPermission(uri, modeFlags);
            }
        };
    }
}
