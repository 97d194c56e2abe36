package app.wallpaper;

/**
 * The analytics events the app reports. Only names of these events are reported; any other name
 * is dropped.
 */
public enum UaEvent {
    load_wallpaper,
    dev_exit,
    dev_download_speed;

    /** The event with the name, or null. */
    public static UaEvent fromName(String name) {
        for (UaEvent event : values()) {
            if (event.name().equals(name)) {
                return event;
            }
        }
        return null;
    }

    public static boolean isEnabled(UaEvent event) {
        return event != null;
    }
}
