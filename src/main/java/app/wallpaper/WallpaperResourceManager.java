package app.wallpaper;

import android.text.TextUtils;

import com.selrorix.plugin.card.impl.action.IActionMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The user's own wallpapers: the list of papers they have (my papers) and the images saved as
 * local wallpapers. It works in an app that enables the wallpaper module.
 */
public class WallpaperResourceManager {
    private final Logger logger = LoggerFactory.getLogger(WallpaperResourceManager.class);
    private final MyPaperHandler myPaperHandler = new MyPaperHandler();
    private final ResourceHandler resourceHandler = new ResourceHandler();

    public boolean isEnable() {
        return ModuleSwitch.isEnabled(ModuleKind.wallpaper);
    }

    public MyPaperHandler getMyPaperHandler() {
        return myPaperHandler;
    }

    public ResourceHandler getWallpaperResourceHandler() {
        return resourceHandler;
    }

    /**
     * After a new version is installed, asks the renderer to show what changed in the wallpaper
     * with that id. Nothing is sent when no wallpaper is set.
     */
    public void showWallpaperUpdateContent(String wallpaperId) {
        logger.debug("showWallpaperUpdateContent {}", wallpaperId);
        if (TextUtils.isEmpty(wallpaperId)) {
            return;
        }
        IActionMap command = ActionParcelCreator.createActionMap();
        command.setEvent(ActionType.wallpaper.name());
        command.setAction("showUpdateContent");
        command.put("id", ActionParcelCreator.createStringAction(wallpaperId));
        EventReporter.getInstance().report(command);
    }

    /**
     * The ids of the user's papers, most recently refreshed first, kept in preferences.
     */
    public static class MyPaperHandler {
        private final PreferenceBase store = new PreferenceBase("my_paper", true);

        public synchronized boolean contains(String paperId) {
            return paperId != null && load().contains(paperId);
        }

        /** Adds the paper at the end of the list; with refresh it also moves it to the front. */
        public synchronized void addPaper(String paperId, boolean refresh) {
            List<String> ids = load();
            if (!ids.contains(paperId)) {
                ids.add(paperId);
                store(ids);
            }
            if (refresh) {
                refresh(paperId);
            }
        }

        /** Moves a paper of the list to the front. */
        public synchronized void refresh(String paperId) {
            List<String> ids = load();
            if (ids.remove(paperId)) {
                ids.add(0, paperId);
                store(ids);
            }
        }

        private List<String> load() {
            String value = store.getString("paper_ids", "");
            List<String> ids = new ArrayList<String>();
            if (!TextUtils.isEmpty(value)) {
                ids.addAll(Arrays.asList(value.split(",")));
            }
            return ids;
        }

        private void store(List<String> ids) {
            store.putString("paper_ids", TextUtils.join(",", ids));
        }
    }

    /**
     * Saves an image as a local wallpaper file under the wallpaper folder. The id comes from the
     * image's checksum, so one image is one local wallpaper.
     */
    public static class ResourceHandler {
        private final Logger logger = LoggerFactory.getLogger(ResourceHandler.class);

        /**
         * Returns the id of the saved wallpaper, or null when there is no image or it could not be
         * written. An image saved before is written again only with forceSave.
         */
        public String save(byte[] data, boolean forceSave) {
            if (data == null || data.length == 0) {
                return null;
            }
            CRC32 crc = new CRC32();
            crc.update(data);
            String id = "local_" + Long.toHexString(crc.getValue());
            String path = PathUtils.getPath("wallpaper/" + id + ".jpg");
            if (forceSave || !FileUtils.exists(path)) {
                try {
                    FileUtils.write(data, path);
                } catch (IOException e) {
                    logger.error(LogTag.liujianghui, e);
                    return null;
                }
            }
            logger.debug("saved local wallpaper {} at {}", id, path);
            return id;
        }
    }
}
