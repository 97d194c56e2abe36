package app.wallpaper;

/**
 * The kinds of BaseTask.
 */
public enum TaskType {
    plugin_update
}
