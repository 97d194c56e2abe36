package app.wallpaper;

/**
 * Relays onSpeed(key, value, other). value is the read count and other the time in milliseconds,
 * in the order broadcastSpeed received them.
 */
class BroadcastSpeed
    implements Runnable
{
	 final DownloadManager owner;
	 final long value;
	 final long other;
	final String key;

    BroadcastSpeed(DownloadManager downloadManager,String key, long readed, long timeMillis)
    {
    	owner = downloadManager;
        value = readed;
        other = timeMillis;
        this.key = key;
    }

    public void run()
    {
    	int i = owner.listeners.beginBroadcast();
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onSpeed(key, value, other);
            }
            catch(Exception exception)
            {
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
       
    }
}
