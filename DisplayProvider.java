package app.wallpaper; public class DisplayProvider {}
