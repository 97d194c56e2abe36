package app.wallpaper;

/**
 * The engine side a RenderEngine reports to: it is told when the UI thread gave up waiting for the
 * render thread.
 */
public interface RenderEngineProvider {
    void onUiThreadWaitTimeout(String event);
}
