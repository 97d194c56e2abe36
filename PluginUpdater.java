package app.wallpaper; public class PluginUpdater {}
