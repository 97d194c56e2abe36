package app.wallpaper;

/**
 * One file of a download record: where it is saved, where it comes from, its length and hash,
 * all kept as text as they are stored.
 */
public class FileInfo {
    private String path;
    private String url;
    private String length;
    private String hash;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
