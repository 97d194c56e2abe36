/*
 * Null-tolerant helpers that check for empty strings and form-encode text as UTF-8.
 */
package app.wallpaper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** UTF-8 form encoding; null gives "". */
    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
