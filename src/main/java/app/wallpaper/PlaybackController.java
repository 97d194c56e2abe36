package app.wallpaper;

/**
 * A kill factor: told to stop before the process exits, and asked whether it blocks the exit.
 */
public interface PlaybackController {

    void kill();

    void killGracefully();

    boolean blockKill();
}
