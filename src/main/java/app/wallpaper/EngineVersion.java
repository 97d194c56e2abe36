package app.wallpaper;

/**
 * Logged once each time the engine is constructed.
 */
public class EngineVersion {
    private static Logger logger = LoggerFactory.getLogger(EngineVersion.class);

    private static final String VERSION = "1.2.1.4";

    public static void logVersion() {
        logger.info("engineVersion[aar = {}]", VERSION);
    }
}
