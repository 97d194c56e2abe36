package app.wallpaper;

import org.apache.http.entity.sdk.IOperationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the wallpaper its lock-screen engine and loads resources into it. The engine is created
 * on first use with the feature keys the app has switched on.
 */
public class EngineLoader {
    private final Logger logger = LoggerFactory.getLogger(EngineLoader.class);

    LockScreenEngine engine() {
        return (LockScreenEngine) LockScreenEngine.create(ModuleSwitch.getAppContext(), new EngineConfig() {
            @Override
            public FeatureSwitch[] getSwitches() {
                List<FeatureSwitch> enabled = new ArrayList<FeatureSwitch>();
                for (FeatureSwitch feature : FeatureSwitch.values()) {
                    if (feature.isEnabled()) {
                        enabled.add(feature);
                    }
                }
                return enabled.toArray(new FeatureSwitch[0]);
            }

            @Override
            public FeatureSwitch[] getDefaultSwitches() {
                return null;
            }

            @Override
            public String getVersion() {
                return ModuleSwitch.getAppConfig().getFullVersion();
            }

            @Override
            public IOperationCallback getCallback() {
                return null;
            }
        });
    }

    /** The engine's renderer, which takes the touches. */
    public RenderCallbacks getEngine() {
        return engine().getRenderEngine();
    }

    /** Sets what the resources loaded next are for (wallpaper, lock screen). */
    public void loadResource(ResState state) {
        logger.debug("loadResource state={}", state);
        engine().switchResState(state);
    }

    public void loadResource(String path, ResType type, Runnable onShow) {
        logger.debug("loadResource path={} type={}", path, type);
        engine().loadResOfType(path, type, onShow);
    }

    public void loadResource(String path, Runnable onShow) {
        logger.debug("loadResource path={}", path);
        engine().loadRes(path, onShow);
    }
}
