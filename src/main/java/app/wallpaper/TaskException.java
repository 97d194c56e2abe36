package app.wallpaper;

/**
 * The failure of a download task as its listeners get it: the error code with the message, and
 * the cause if any. Serializable, so it travels in an Intent extra.
 */
public class TaskException extends Exception {
    public TaskException(ErrorCode errorCode, Throwable cause, String message) {
        super(errorCode + ": " + message, cause);
    }
}
