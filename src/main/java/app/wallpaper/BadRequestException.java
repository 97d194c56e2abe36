package app.wallpaper;

/**
 * Input that is well formed but not what was asked for.
 */
class BadRequestException extends Exception {
    BadRequestException(String message) {
        super(message);
    }
}
