/*
 * Delivers a cancel event for one download key to every registered DownloadCallback.
 * DownloadManager.broadcastCancel posts it to the manager's handler thread, so it runs there and
 * not on the caller's thread.
 */
package app.wallpaper;

class BroadcastCancel
    implements Runnable
{
    final DownloadManager owner;
    final String key;

    BroadcastCancel(DownloadManager downloadManager,String key)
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
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onCancel(key);
            }
            catch(Exception exception)
            {
            	// Each listener's exception is caught and logged, so the remaining listeners still
            	// get the event and finishBroadcast is still reached.
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
