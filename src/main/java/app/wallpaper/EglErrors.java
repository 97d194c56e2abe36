package app.wallpaper;

/**
 * Turns a failed EGL call into an exception, or into a warning where the thread carries on.
 */
final class EglErrors {

    private EglErrors() {
    }

    static void report(String function, int error) {
        throw new RuntimeException(format(function, error));
    }

    static void warn(String function, int error) {
        GLSurfaceWrapper.logger.warn(format(function, error));
    }

    static String format(String function, int error) {
        return function + " failed: 0x" + Integer.toHexString(error);
    }
}
