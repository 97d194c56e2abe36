package app.wallpaper;

/**
 * The renderer the wallpaper engines share, and the id of the wallpaper whose resource it holds.
 * When a paused engine resumes, that id tells whether another engine has loaded something else
 * meanwhile.
 */
public class RenderManager {
    private final Logger logger = LoggerFactory.getLogger(RenderManager.class);
    private volatile String pausedWallpaperId;

    public RenderCallbacks getRenderCallbacks() {
        return ModuleSwitch.getEngineLoader().getEngine();
    }

    public String getPausedWallpaperId() {
        return pausedWallpaperId;
    }

    /** Called when a wallpaper's resource is loaded into the renderer. */
    public void setPausedWallpaperId(String wallpaperId) {
        pausedWallpaperId = wallpaperId;
    }

    public void resetData() {
        logger.debug("resetData {}", pausedWallpaperId);
        pausedWallpaperId = null;
    }
}
