package app.wallpaper;

/**
 * The engine side a RenderEngine reports to: it hands out the render engine and is told when the
 * UI thread gave up waiting for the render thread.
 */
public interface RenderEngineProvider {
    RenderCallbacks getRenderEngine();

    void onUiThreadWaitTimeout(String event);
}
