package app.wallpaper;

/**
 * XML that can't be read, or a move the reader can't make.
 */
class XmlReadException extends Exception {
    XmlReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
