package app.wallpaper;

/**
 * The chooser setRenderer falls back to: an exact RGB888 config with no alpha, with a 16-bit depth
 * buffer when asked for one.
 */
class DefaultConfigChooser extends SimpleConfigChooser {

    DefaultConfigChooser(GLSurfaceWrapper owner, boolean withDepthBuffer) {
        super(owner, 8, 8, 8, 0, withDepthBuffer ? 16 : 0, 0);
    }
}
