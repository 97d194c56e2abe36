package app.wallpaper;

/**
 * A failed download request: the HTTP status, or 0 when no status came back (an I/O failure).
 */
public class HttpError extends Exception {
    private final int code;

    public HttpError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
