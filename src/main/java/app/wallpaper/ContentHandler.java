package app.wallpaper;

/**
 * Acts on one piece of content of its type, named by id (a flash that was clicked).
 */
public interface ContentHandler {
    void handle(String id);
}
