package app.wallpaper;

import java.util.Map;

/**
 * The default set by the engine returns empty strings and only logs uaLog events.
 */
public interface AppInfoProvider {

    public String getUserId();

    public String getSoftVersion();

    public String getProductName();

    public void uaLog(String action, Map map);
}
