/*
 * Reads strings from the "download_notify" store, each key a fixed prefix followed by the given
 * id; an absent key yields an empty string.
 */
package app.wallpaper;

public class DownloadNotifyStore extends PreferenceBase {

    public DownloadNotifyStore() {
        super("download_notify", true);
    }

    public String getFromAction(String id) {
        return getString("from_action_" + id, "");
    }

    public String getFromId(String id) {
        return getString("from_id_" + id, "");
    }

	public String getDownloadId(String downloadId) {
		return getString("download_id_"+downloadId, "");
	}

}
