package wallpaper;

import java.io.File;
import java.io.IOException;

import app.wallpaper.FileUtils;
import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.PathUtils;

/**
 * Moves the wallpaper resources that older versions kept on the sdcard (base path "wallpaper/")
 * into the app's own wallpaper folder. A file already in the app's folder is kept.
 */
public final class ResourceMigrator {
    private static final Logger logger = LoggerFactory.getLogger(ResourceMigrator.class);

    private ResourceMigrator() {
    }

    public static void migrate() {
        File source = new File(PathUtils.getBasePath() + "wallpaper/");
        if (!source.isDirectory()) {
            return;
        }
        logger.info("migrate {}", source.getAbsolutePath());
        try {
            move(source, new File(PathUtils.getPath("wallpaper/")));
            FileUtils.deleteDir(source);
        } catch (IOException e) {
            logger.error(LogTag.liujianghui, e);
        }
    }

    private static void move(File source, File target) throws IOException {
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File to = new File(target, file.getName());
            if (file.isDirectory()) {
                move(file, to);
            } else if (!to.exists()) {
                FileUtils.copy(file, to);
            }
        }
    }
}
