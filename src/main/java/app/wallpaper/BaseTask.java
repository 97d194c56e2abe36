package app.wallpaper;

/**
 * A piece of background work of one TaskType, run with the app's context.
 */
public abstract class BaseTask {
}
