package app.wallpaper;

/** Names the timed work units (HostBridge) whose run times NetworkTimingStore keeps. */
public enum TimingTag {
    plugin_update
}
