/*
 * Announces that a download key has started by calling onStart(key) on each registered listener.
 * broadcastStart creates it, and it runs on the manager's handler thread.
 */
package app.wallpaper;

class BroadcastStart
    implements Runnable
{
	final DownloadManager owner;
    final String key;

    BroadcastStart(DownloadManager downloadManager, String key)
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
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onStart(key);
            }
            catch(Exception exception)
            {
            	// The exception is caught per listener, so finishBroadcast always follows the
            	// loop.
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
