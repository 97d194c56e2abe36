package app.wallpaper;

/**
 * An element or attribute XmlWriter can't write.
 */
class XmlWriteException extends Exception {
    XmlWriteException(String message) {
        super(message);
    }
}
