package app.wallpaper;

import java.io.File;

/**
 * The resource the engine has loaded: the path it was given (its id) and what the
 * renderer is sent for it: the path to load (res_path) and the folders it searches for the files
 * the resource names.
 */
public class WallpaperResource {
    private String resId;

    /** The type goes to the renderer in the create action; the resource is known by its path. */
    public void setResource(String resPath, ResType resType) {
        this.resId = resPath;
    }

    public void reset() {
        resId = null;
    }

    public String getResId() {
        return resId;
    }

    /** The folder the resource lives in: itself when it is a folder, otherwise its parent. */
    public String getResPath() {
        if (resId == null) {
            return null;
        }
        File file = new File(resId);
        if (file.isDirectory() || file.getParent() == null) {
            return resId;
        }
        return file.getParent();
    }

    /** The path the renderer loads (an xml file or folder, a bundle or an image). */
    public String getXmlPath() {
        return resId;
    }

    /** Whether a path the renderer reports is the loaded one; a trailing "/" is ignored. */
    public boolean isSameXmlPath(String path) {
        return path != null && resId != null && trimSlash(path).equals(trimSlash(resId));
    }

    /** The resource's folder first, then the app's root folder. */
    public String[] getSearchPaths() {
        String folder = getResPath();
        String root = PathUtils.getRootPath();
        if (folder == null || trimSlash(folder).equals(trimSlash(root))) {
            return new String[]{root};
        }
        return new String[]{folder, root};
    }

    private static String trimSlash(String path) {
        String result = path;
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
