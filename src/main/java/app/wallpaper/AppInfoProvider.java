package app.wallpaper;

import java.util.Map;

/**
 * The default set by the engine returns empty strings and only logs onEvent events.
 */
public interface AppInfoProvider {

    public String getUserId();

    public String getSoftVersion();

    public String getProductName();

    public void onEvent(String action, Map map);
}
