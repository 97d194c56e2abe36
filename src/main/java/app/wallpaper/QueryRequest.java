package app.wallpaper;

/**
 * A plug-in query to the PluginUpdater: the version of the shell asking.
 */
public class QueryRequest {
    private String shellVersion;

    public String getShellVersion() {
        return shellVersion;
    }

    public void setShellVersion(String shellVersion) {
        this.shellVersion = shellVersion;
    }
}
