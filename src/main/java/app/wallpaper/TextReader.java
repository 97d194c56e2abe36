/*
 * Collects every byte before decoding, so a multi-byte UTF-8 character split across two reads
 * still decodes whole.
 */
package app.wallpaper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as UTF-8 text and closes it.
 */
public final class TextReader {
    private TextReader() {
    }

    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading or decoding throws, so callers never close the stream
            // themselves.
            in.close();
        }
    }
}
