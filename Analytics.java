package app.wallpaper; public class Analytics {}
