package app.wallpaper;

import java.util.HashMap;
import java.util.Map;

/**
 * The request parameters that depend on the download type.
 */
public final class ParamBuilder {

    private ParamBuilder() {
    }

    public static Map<String, String> build(DownloadType downloadType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("download_type", downloadType.name());
        return params;
    }
}
