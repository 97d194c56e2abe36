/*
 * Builds analytics parameter maps and dispatches named events to ModuleSwitch's analytics. When
 * analytics is off, newUaMap returns one shared no-op map, and the tracking and endTiming calls
 * check for that instance first and return without work. An event reaches the analytics only when
 * UaEvent enables it, with its name added under "ua_event". A thread-safe set holds the names of
 * timings that have started but not ended.
 */
package app.wallpaper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UaTracker {
    /**
     * Event names with an open timing; entries are added by timing starts and removed by
     * endTiming.
     */
    private static Set timingEvents = new CopyOnWriteArraySet();
    private static Logger logger = LoggerFactory.getLogger(UaTracker.class);
    private static UaMap noopUaMap = new NoopUaMap();

    public static UaMap newUaMap() {
        if (ModuleSwitch.getAnalytics().isEnable()) {
            return new UaMapImpl();
        }
        return noopUaMap;
    }

    public static void trackEnumEvent(UaEvent event, UaMap map) {
        trackTiming(event.name(), map, false);
    }

    public static void trackEvent(String event, UaMap map) {
        trackTiming(event, map, false);
    }

    private static void trackTiming(String event, UaMap map, boolean isTiming) {
        // An identity comparison, so only the shared no-op instance short-circuits.
        if (map == noopUaMap) {
            return;
        }
        if (map == null) {
            // The replacement can itself be the no-op map when analytics is off.
            map = newUaMap();
        }
        if (isTiming) {
            map.put("ua_timing_start", String.valueOf(System.currentTimeMillis()));
            if (event != null) {
                // Starting a timing that is already open first ends it, which dispatches an end
                // event, before starting again.
                if (timingEvents.contains(event)) {
                    endTiming(event, null);
                }
                timingEvents.add(event);
            }
        }
        dispatchEvent(event, map);
    }

    public static void endTiming(String event, UaMap map) {
        if (map == noopUaMap) {
            return;
        }
        if (map == null) {
            map = newUaMap();
        }
        if (event != null) {
            timingEvents.remove(event);
        }
        // The end time is stamped even for a null event, which dispatchEvent then logs as an error
        // instead of sending.
        map.put("ua_timing_end", String.valueOf(System.currentTimeMillis()));
        dispatchEvent(event, map);
    }

    private static void dispatchEvent(String event, UaMap map) {
        if (event != null) {
            // Names that UaEvent does not enable are logged at info level and dropped.
            if (UaEvent.isEnabled(UaEvent.fromName(event))) {
                map.put("ua_event", event);
                UaParams params = map.getParams();
                ModuleSwitch.getAnalytics().append(params);
                return;
            }
            logger.info("leve close event {}", event);
            return;
        }
        logger.error(LogTag.nibaogang, "event is null");
    }
}
