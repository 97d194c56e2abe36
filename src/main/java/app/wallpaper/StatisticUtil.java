/*
 * Fires statistics requests. sendStatistic makes sure the URL carries a uid query parameter, then
 * fetches it on a TaskExecutor thread and logs the response or error. getStatisticUrl picks one of
 * two base URLs by the system release type.
 */
package app.wallpaper;

import android.text.TextUtils;

public class StatisticUtil {
    static Logger logger = LoggerFactory.getLogger(UaTracker.class);

    public static void sendStatistic(String str) {
        // Null or empty input is logged and dropped before any network work.
        if (TextUtils.isEmpty(str)) {
            logger.info("[Statistic] url is null");
            return;
        }
        StringBuilder sb = new StringBuilder(str);
        // A URL containing "uid" anywhere, even inside another word, is sent unchanged.
        if (!str.contains("uid")) {
            String uid = ModuleSwitch.getDeviceInfo().getUserId();
            // Uses "&" when a query string already exists, else "?"; e.g. "x?a=1" becomes
            // "x?a=1&uid=..." and "x" becomes "x?uid=...", with the uid URL-encoded.
            if (str.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("uid=" + StringUtils.urlEncode(uid));
        }
        String finalUrlIgnorRef = sb.toString();
        logger.info("[StatisticUtil] statistic finalUrl = {}", finalUrlIgnorRef);
        if (TextUtils.isEmpty(str)) {
            return;
        } else {
            // The fetch runs off the calling thread, and its exceptions are logged there without
            // reaching the caller.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    HttpService httpService = ModuleSwitch.getNetworkComponents().getHttpService();
                    try {
                        String ret = httpService.fetch(finalUrlIgnorRef);
                        logger.info("[StatisticUtil] statistic finalUrl = {},return = {}", finalUrlIgnorRef,
                                ret);
                    } catch (Exception e) {
                        logger.error(LogTag.nibaogang, finalUrlIgnorRef, e);
                    }

                }
            });
        }

    }

    public static String getStatisticUrl() {
        ReleaseType releaseType = ModuleSwitch.getDeviceInfo().getSystemReleaseType();
        // Only ReleaseType.release gets the first URL; every other release type gets the second.
        return releaseType == ReleaseType.release ? "http://shop.store.example/adstat/index/android"
                : "http://stage.drupal.testhost.example/adstat/index/android";
    }
}
