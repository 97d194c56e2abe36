package app.wallpaper;

/**
 * Play, pause and a query of whether playback is currently running.
 */
public interface PlaybackController {

    boolean isPlaying();

    void pause();

    void play();
}
