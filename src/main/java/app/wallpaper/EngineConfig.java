package app.wallpaper;

import org.apache.http.entity.sdk.IOperationCallback;

/**
 * Read only by LockScreenEngine.create; later changes are not applied. A null callback skips dex
 * loading.
 */
public interface EngineConfig {
    /**
     * <br/> 运行环境的switch
     */
    FeatureSwitch[] getSwitches();

    /**
     * <br/> 默认的运行环境的switch
     */
    FeatureSwitch[] getDefaultSwitches();

    String getVersion();

    /**
     * <br/> 加载dex时使用的回调
     */
    IOperationCallback getCallback();
}
