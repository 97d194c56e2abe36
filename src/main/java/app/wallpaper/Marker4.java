package app.wallpaper;

/**
 * Empty interface with no methods; implementing it only marks a type.
 */
public interface Marker4 {

}
