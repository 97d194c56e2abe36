package app.wallpaper; public class RequestCallFactory {}
