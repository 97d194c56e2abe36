/*
 * Sends onPause(key) to every registered DownloadCallback on the manager's handler thread, after
 * broadcastPause posts it.
 */
package app.wallpaper;

class BroadcastPause
    implements Runnable
{
	final DownloadManager owner;
    final String key;

    BroadcastPause(DownloadManager downloadManager,String key)
    {
    	owner = downloadManager;
        this.key = key;
    }

    public void run()
    {
        // The count from beginBroadcast is walked down to index 0, and a listener that throws is
        // only logged.
        int i = owner.listeners.beginBroadcast();
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onPause(key);
            }
            catch(Exception exception)
            {
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
