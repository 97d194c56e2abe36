/*
 * Carries one speed sample for a key from broadcastSpeed onto the manager's handler thread and
 * hands it to every registered listener.
 */
package app.wallpaper;

/**
 * Relays onSpeed(key, readed, timeMillis): the read count and the time in milliseconds, in the
 * order broadcastSpeed received them.
 */
class BroadcastSpeed
    implements Runnable
{
	 final DownloadManager owner;
	 final long readed;
	 final long timeMillis;
	final String key;

    BroadcastSpeed(DownloadManager downloadManager,String key, long readed, long timeMillis)
    {
    	owner = downloadManager;
        this.readed = readed;
        this.timeMillis = timeMillis;
        this.key = key;
    }

    public void run()
    {
    	// Running on the single looper thread keeps beginBroadcast calls from overlapping, since
    	// RemoteCallbackList allows only one broadcast at a time.
    	int i = owner.listeners.beginBroadcast();
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onSpeed(key, readed, timeMillis);
            }
            catch(Exception exception)
            {
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
       
    }
}
