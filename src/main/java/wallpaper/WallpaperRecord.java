package wallpaper;

/**
 * One row of the wallpaper table: a wallpaper the user has, by id, with the title it is shown
 * under.
 */
public class WallpaperRecord {
    private final String id;
    private String title;

    public WallpaperRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
