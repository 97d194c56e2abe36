/*
 * Sends the retry event for a key to every registered listener through onRetry, on the manager's
 * handler thread after broadcastRetry posts it.
 */
package app.wallpaper;

class BroadcastRetry
    implements Runnable
{
    final DownloadManager owner;
    final String key;

    BroadcastRetry(DownloadManager downloadManager,String key)
    {
    	owner = downloadManager;
        this.key = key;
    }

    public void run()
    {
    	int i = owner.listeners.beginBroadcast();
        
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onRetry(key);
            }
            catch(Exception exception)
            {
                // The exception is logged per listener, so one failing callback does not stop the
                // others.
                owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
