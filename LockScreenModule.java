package app.wallpaper; public class LockScreenModule {}
