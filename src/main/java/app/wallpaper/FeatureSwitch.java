package app.wallpaper;

/**
 * The app's feature keys. Each key is off until something enables it: the shell application
 * through its enable()/disable() names, or the engine config through applyFlags.
 */
public enum FeatureSwitch {
    log,
    error,
    shortcut,
    engine_fast,
    engine_jump_unlock,
    engine_default_unlock_prop,
    mango_open_nife,
    operation_log,
    render_show_status,
    selrorix_task_service_for_3part,
    use_texture_view,
    wallpaper_preview,
    show_cashslide,
    wallpaper_list_id_show,
    selrorix_homekey,
    stage_push_convenience,
    lock_screen_and_wallpaper_independent,
    curl_selrorix_store,
    panel_bottom_gone,
    run_in_jar;

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Switches the key with the given name; a name that is no key is ignored. */
    public static void setEnabled(String key, boolean enabled) {
        for (FeatureSwitch feature : values()) {
            if (feature.name().equals(key)) {
                feature.setEnabled(enabled);
            }
        }
    }

    /**
     * Turns every key off, then on for the defaults, then on for the switches. Either array may be
     * null.
     */
    public static void applyFlags(FeatureSwitch[] defaults, FeatureSwitch[] switches) {
        for (FeatureSwitch feature : values()) {
            feature.setEnabled(false);
        }
        if (defaults != null) {
            for (FeatureSwitch feature : defaults) {
                feature.setEnabled(true);
            }
        }
        if (switches != null) {
            for (FeatureSwitch feature : switches) {
                feature.setEnabled(true);
            }
        }
    }
}
