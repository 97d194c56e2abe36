package app.wallpaper;

/**
 * The failure of a download task as its listeners get it: an error code, the cause if any, and
 * the message. Serializable, so it travels in an Intent extra.
 */
public class TaskException extends Exception {
    private final ErrorCode errorCode;

    public TaskException(ErrorCode errorCode, Throwable cause, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
