package app.wallpaper;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

/**
 * Persists CustomerDownloadTaskData. insert and update return int; queryById looks up by string.
 */
public interface DownloadTaskDao {
    int insert(CustomerDownloadTaskData customerDownloadTaskData);

    CustomerDownloadTaskData queryById(String str);

    int update(CustomerDownloadTaskData customerDownloadTaskData);
}
