package app.wallpaper;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

/**
 * Persists CustomerDownloadTaskData. saveOrUpdate and update return int; queryByHash looks up by hash.
 */
public interface DownloadTaskDao {
    int saveOrUpdate(CustomerDownloadTaskData customerDownloadTaskData);

    CustomerDownloadTaskData queryByHash(String hash);

    int update(CustomerDownloadTaskData customerDownloadTaskData);
}
