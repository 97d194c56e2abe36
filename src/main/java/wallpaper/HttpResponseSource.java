package wallpaper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * A response of the app's HTTP client, read whole when it arrives so the connection goes back to
 * the client at once: status, headers, content and its type.
 */
public class HttpResponseSource {

    private final int statusCode;
    private final Header[] headers;
    private final byte[] content;
    private final String contentType;

    HttpResponseSource(HttpResponse response) throws IOException {
        statusCode = response.getStatusLine().getStatusCode();
        headers = response.getAllHeaders();
        HttpEntity entity = response.getEntity();
        content = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        contentType = entity == null || entity.getContentType() == null ? null
                : entity.getContentType().getValue();
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The length of the content that was read. */
    public long getContentLength() {
        return content.length;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public Header[] getHeaders() {
        return headers;
    }
}
