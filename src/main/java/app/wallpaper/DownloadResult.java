package app.wallpaper;

import java.io.File;

/**
 * A finished download: the file written.
 */
public class DownloadResult {
    private final File file;

    public DownloadResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
