package wallpaper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.wallpaper.FileUtils;
import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PathUtils;
import app.wallpaper.UaParams;

/**
 * The UA (analytics) files of a client that runs in another app's process: they wait in the "ua/"
 * folder under the base path, one event per line as a JSON object of string values. The
 * wallpaper process asks the client for them (listUaFiles), hands their events to the
 * analytics sink (sendCommonAndDeleteFile) and asks the client to delete the files it sent
 * (sendSuccessCallBack).
 */
public class UaFileManager {

    private final Logger logger = LoggerFactory.getLogger(UaFileManager.class);

    public static String getUaDir() {
        return PathUtils.getBasePath() + "ua/";
    }

    /** Client side: the paths of the UA files waiting to be sent, by name. */
    public List<String> listUaFiles() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(getUaDir()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        logger.debug("client ua files:{}", paths.size());
        return paths;
    }

    /** Client side: deletes the files that were sent. */
    public void sendSuccessCallBack(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            logger.debug("delete ua file:{} {}", path, new File(path).delete());
        }
    }

    /**
     * Wallpaper side: every event of the files goes to the analytics sink, then the client is asked
     * to delete the files that were read. A file that can't be read stays for the next time.
     */
    public void sendCommonAndDeleteFile(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        ArrayList<String> sent = new ArrayList<String>();
        for (String path : paths) {
            try {
                String text = new String(FileUtils.readBytes(path), StandardCharsets.UTF_8);
                List<UaParams> events = new ArrayList<UaParams>();
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        events.add(toParams(new JSONObject(line)));
                    }
                }
                for (UaParams params : events) {
                    ModuleSwitch.getAnalytics().append(params);
                }
                sent.add(path);
            } catch (IOException | JSONException e) {
                logger.error(LogTag.zhangbo, e);
            }
        }
        if (!sent.isEmpty()) {
            ModuleSwitch.getWallpaperModule().deleteUaFileByPath(sent);
        }
    }

    private static UaParams toParams(JSONObject json) {
        UaParams params = new UaParams();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, json.optString(key));
        }
        return params;
    }
}
