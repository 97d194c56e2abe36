package app.wallpaper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files. The root is the application's files directory: wallpaper
 * resources under "wallpaper/", modules sent over IPC under "module/", and the app's other files
 * directly in it. The base path is the app's folder on shared storage (the sdcard), where
 * downloaded wallpaper archives and plugin copies for other apps go. Every directory path ends
 * with "/".
 */
public final class PathUtils {
    private static final PathUtils instance = new PathUtils();

    private PathUtils() {
    }

    public static PathUtils getInstance() {
        return instance;
    }

    /** The path of a named file of a kind, relative to the root: "kind/name". */
    public String getPath(String kind, String name) {
        return kind + "/" + name;
    }

    public static String getRootPath() {
        Context context = ModuleSwitch.getContext();
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /** The path of a file or directory under the root. */
    public static String getPath(String name) {
        return getRootPath() + name;
    }

    public static String getBasePath() {
        return new File(Environment.getExternalStorageDirectory(), "selrorix").getAbsolutePath() + "/";
    }

    /** The directory scanned for downloaded wallpaper archives. */
    public static String getScanPath() {
        return getBasePath() + "download/";
    }

    /** Where an entry of a wallpaper archive is unpacked. */
    public static String getResourcePath(String entryName) {
        return getPath("wallpaper/") + entryName;
    }

    /** Where a module file sent over IPC is written. */
    public static String getModulePath(String modulePath) {
        return getPath("module/") + modulePath;
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** Files of the old versions end in ".pet"; their new name drops that ending. */
    public static String getRenamedPath(String path) {
        return path.endsWith(".pet") ? path.substring(0, path.length() - ".pet".length()) : path;
    }
}
