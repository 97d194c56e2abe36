package app.wallpaper;

/**
 * What a download reports while it runs: started, bytes loaded, stopped, succeeded or failed.
 * The pool calls these on its own thread.
 */
public abstract class Callback {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onStop() {
    }

    public abstract void onSuccess(DownloadResult result);

    public abstract void onFailure(HttpError error, String message);
}
