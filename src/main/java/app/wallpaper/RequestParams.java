package app.wallpaper;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters sent with a download request, in the order they were put.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        params.put(name, value);
    }

    public void putAll(Map<String, String> values) {
        params.putAll(values);
    }

    /** The url with every parameter appended as an encoded query parameter. */
    public String appendTo(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
