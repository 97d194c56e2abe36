/*
 * A preference store under the name "data"; getInstance builds a new object on every call.
 */
package app.wallpaper;

public class DataStore extends PreferenceBase {

    public DataStore() {
        super("data");
    }

    @Deprecated
    public static DataStore getInstance() {
        return new DataStore();
    }
}
