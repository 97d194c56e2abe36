package app.wallpaper;

/** What a shell module is started with; also names the module that sync operations go to. */
public class AppInitParams {
    public static final String wallpaper = ModuleKind.wallpaper.name();
}
