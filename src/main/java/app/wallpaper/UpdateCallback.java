package app.wallpaper;

/**
 * Declares no methods. ResultCallback is the implementation PluginUpdateTask creates.
 */
interface UpdateCallback {

}
