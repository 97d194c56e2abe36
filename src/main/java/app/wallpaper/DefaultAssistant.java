package app.wallpaper;

/**
 * The assistant of a build with the theme feature. It applies papers as AlternateAssistant does;
 * a favorite that is already the current wallpaper is shown again from its fresh files.
 */
class DefaultAssistant extends AlternateAssistant {

    @Override
    protected void handleFavorite(String favoriteId) {
        logger.info("handleFavorite {}: reload at the next show", favoriteId);
        ModuleSwitch.getWallpaperProvider().setLiveWallPaperChanged(true);
    }
}
