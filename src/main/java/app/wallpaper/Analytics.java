package app.wallpaper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import wallpaper.UaFileManager;

/**
 * The analytics sink. It is on unless its "enable" switch is stored off. Each event is appended as
 * one line of JSON: in the app's own processes to the app's UA log, in a foreign (lock host)
 * process to the UA folder that the wallpaper process collects from (UaFileManager).
 */
public class Analytics extends PreferenceBase {
    private final Logger logger = LoggerFactory.getLogger(Analytics.class);

    public Analytics() {
        super("analytics", true);
    }

    public boolean isEnable() {
        return getBoolean("enable", true);
    }

    public synchronized void append(UaParams params) {
        if (params == null) {
            return;
        }
        File file = ProcessChecker.isForeignProcess()
                ? new File(UaFileManager.getUaDir(), "ua_" + android.os.Process.myPid() + ".log")
                : new File(PathUtils.getPath("ua/ua.log"));
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            FileUtils.mkdirs(file.getParentFile());
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write((json.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            logger.debug("append {}", json);
        } catch (Exception e) {
            logger.error(LogTag.nibaogang, e);
        }
    }
}
