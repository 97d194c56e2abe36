package app.wallpaper;

/** Which server set a build talks to: the release (shop) servers or the stage servers. */
public enum ReleaseType {
    release,
    stage
}
