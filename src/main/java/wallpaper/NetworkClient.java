/*
 * Runs the app's HTTP requests through one pooled Apache HttpClient that shares a cookie store and
 * a map of default headers. Headers set over Binder, through the stub from getHeaderSetter, land
 * in that map. execute copies each one into a request only when the request lacks a header of that
 * name. Every response is read whole into an HttpResponseSource and closed before execute returns.
 * HTTPS goes through TlsSocketFactory.
 */
package wallpaper;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.wallpaper.HttpService;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;

/**
 * The app's HTTP client: one Apache HttpClient that keeps the cookies servers set and adds the
 * default headers (set through getHeaderSetter) to each request that lacks them. getHttpService
 * answers a GET with the body as text.
 */
public class NetworkClient {

    private static final Logger logger = LoggerFactory.getLogger(NetworkClient.class);

    /**
     * The same store is given to the client below, so cookies that responses set are sent on later
     * requests and are what getCookies lists.
     */
    private final BasicCookieStore cookieStore = new BasicCookieStore();

    /**
     * Written by the header stub and read by execute, always under a lock on this map. A name set
     * again keeps its place and takes the new value.
     */
    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();

    // The connection manager is given here so the builder doesn't touch SSLConnectionSocketFactory:
    // Android's own legacy org.apache.http.conn.ssl classes clash with its statics.
    private final CloseableHttpClient client = HttpClients.custom()
            .setDefaultCookieStore(cookieStore)
            .setConnectionManager(new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory())
                            .build()))
            .build();

    private HttpHeadersStub headerSetter;

    private final HttpService httpService = new HttpService() {
        @Override
        public String fetch(String url) {
            try {
                HttpResponseSource response = execute(new HttpGet(url));
                // A missing Content-Type, or one with no charset, decodes as UTF-8. For example,
                // "text/html; charset=ISO-8859-1" decodes as Latin-1, while "application/json"
                // decodes as UTF-8.
                ContentType type = response.getContentType() == null ? null
                        : ContentType.parse(response.getContentType());
                Charset charset = type == null || type.getCharset() == null ? StandardCharsets.UTF_8
                        : type.getCharset();
                return new String(response.getContent(), charset);
            } catch (IOException e) {
                // fetch declares no checked exceptions, so an IOException leaves wrapped in a
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }
    };

    public HttpResponseSource execute(HttpUriRequest request) throws IOException {
        // Taking the same lock as the stub's setHeader means a request sees the map before or
        // after a concurrent update, never midway.
        synchronized (defaultHeaders) {
            for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
                if (!request.containsHeader(header.getKey())) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        logger.debug("execute {} {}", request.getMethod(), request.getURI());
        CloseableHttpResponse response = client.execute(request);
        try {
            return new HttpResponseSource(response);
        } finally {
            response.close();
        }
    }

    public List<Cookie> getCookies() {
        return cookieStore.getCookies();
    }

    public synchronized HttpHeadersStub getHeaderSetter() {
        // Created lazily once under this object's lock, so every caller gets the same stub and so
        // the same binder.
        if (headerSetter == null) {
            headerSetter = new HttpHeadersStub() {
                @Override
                public void setIntHeader(String name, int value) {
                    // Ints are stored as their decimal text, so setIntHeader("X", 7) and
                    // setHeader("X", "7") give the same header.
                    setHeader(name, String.valueOf(value));
                }

                @Override
                public void setHeader(String name, String value) {
                    synchronized (defaultHeaders) {
                        defaultHeaders.put(name, value);
                    }
                }
            };
        }
        return headerSetter;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    /** TLS over the platform's default socket factory, checking the host name as HTTPS does. */
    private static final class TlsSocketFactory extends PlainConnectionSocketFactory
            implements LayeredConnectionSocketFactory {

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // The final true makes closing the TLS socket also close the plain socket beneath it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            // The handshake is forced here so the session with the peer's certificate exists
            // before the host-name check. On a mismatch the socket is closed and the connection
            // fails.
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("host name not verified: " + target);
            }
            return ssl;
        }
    }
}
