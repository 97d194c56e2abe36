/*
 * Reads, writes, copies and deletes files, and unpacks wallpaper archives, all on java.io streams.
 * The writing methods call mkdirs before they open the target, so missing parent directories are
 * created first. Each stream opened here is closed in a finally block. unzip first opens the
 * archive as a ZipFile to check it, then reads the entries one by one and writes each through the
 * private copy, skipping any name that isOutside flags.
 */
package app.wallpaper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** File helpers over java.io. */
public final class FileUtils {
    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
    }

    public static boolean exists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /** The parent directory of the path, or null for a path without one. */
    public static String getParent(String path) {
        return new File(path).getParent();
    }

    public static boolean mkdirs(File dir) {
        // True when the directory already exists or was just created; a null dir (as getParentFile
        // gives for a path with no parent) returns false, so callers need no null check of their
        // own.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static InputStream openInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file's length at this moment, and the loop stops at that
        // size or at end of stream; a file that shrinks meanwhile leaves zero bytes at the tail.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                // A read may return fewer bytes than asked for, so the offset advances until the
                // buffer is full.
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** Writes the bytes to the path, creating its directories and replacing an older file. */
    public static void write(byte[] data, String path) throws IOException {
        File file = new File(path);
        // The result is ignored; a directory that could not be made shows up as the
        // FileNotFoundException from opening the stream.
        mkdirs(file.getParentFile());
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Copies one file onto another, creating the target's directories. */
    public static void copy(File source, File target) throws IOException {
        mkdirs(target.getParentFile());
        InputStream in = new FileInputStream(source);
        try {
            // This method opens and closes the input, while the overload closes only the output it
            // opens.
            copy(in, target);
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            // Only the n bytes each read returned are written; for example, a 10000-byte source
            // goes out as 8192 bytes, then 1808.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the directory with everything under it; a missing directory is left alone. */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file or a directory that cannot be listed; then only
        // the delete below runs, so a plain file passed here is deleted as well.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory; failures
        // are not reported.
        dir.delete();
    }

    /**
     * Unpacks a wallpaper archive into the resource directory (PathUtils.getResourcePath). Entries
     * with a ".." segment are skipped, so nothing lands outside it. A file that is not a zip throws
     * ZipException.
     */
    public static void unzip(String zipPath) throws IOException {
        // The check runs before anything is extracted; the ZipFile is closed at once, and
        // extraction uses a separate stream.
        new ZipFile(zipPath).close();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (isOutside(name)) {
                    logger.warn("skip zip entry:{}", name);
                    continue;
                }
                File target = new File(PathUtils.getResourcePath(name));
                if (entry.isDirectory()) {
                    mkdirs(target);
                } else {
                    mkdirs(target.getParentFile());
                    // Reading from the ZipInputStream stops at the end of the current entry, so
                    // copy writes just this entry and leaves the stream open for the next one.
                    copy(zip, target);
                }
            }
        } finally {
            zip.close();
        }
    }

    private static boolean isOutside(String name) {
        // Splitting on both slash and backslash also catches backslash paths; for example,
        // "a/../b" yields a, .., b and is skipped, while "a..b" is one segment and passes.
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }
}
