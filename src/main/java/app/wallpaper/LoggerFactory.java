package app.wallpaper;

/** Hands out the app's Logger, tagged with a class's simple name or a given name. */
public final class LoggerFactory {
    private static volatile boolean logEnabled = true;

    private LoggerFactory() {
    }

    /** Turns the loggers' output below error on or off; the owner tag is not used. */
    public static void setLogEnabled(boolean enabled, LogTag owner) {
        logEnabled = enabled;
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
