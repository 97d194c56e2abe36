package app.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The download service as a binder: the binder calls reach download, pause and cancel, which the
 * service implements together with its own priority and state queries.
 */
public abstract class DownloadServiceBase extends DownloadRequestStub {

    public abstract String download(String url, String savePath, boolean rangeSupport, boolean cancelSupport,
            String downloadType);

    public abstract void pause(String downloadKey);

    public abstract void cancel(String downloadKey);

    public abstract boolean setPriority(String downloadKey, String priority);

    /** An Intent with the state as "extra_state_State", or null for an unknown key. */
    public abstract Intent getState(String downloadKey);

    @Override
    public String startDownload(String url, String savePath, boolean rangeSupport, boolean cancelSupport,
            String downloadType) {
        return download(url, savePath, rangeSupport, cancelSupport, downloadType);
    }

    @Override
    public void cancelDownload(String key) {
        cancel(key);
    }

    @Override
    public void pauseDownload(String key) {
        pause(key);
    }

    /** The file is there and no download of it is unfinished or failed. */
    @Override
    public boolean isDownloaded(String url, String savePath) {
        if (!new File(savePath).isFile()) {
            return false;
        }
        Intent state = getState(DownloadManager.keyOf(url, savePath));
        return state == null || state.getSerializableExtra("extra_state_State") == DownloadState.SUCCESS;
    }

    /** A view Intent for the file, typed by its extension. */
    @Override
    public Intent getOpenIntent(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
