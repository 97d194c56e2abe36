package app.wallpaper;

public interface ActionTypedMarker extends ActionTyped {
}
