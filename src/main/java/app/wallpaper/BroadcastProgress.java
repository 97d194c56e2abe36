package app.wallpaper;

/**
 * Relays onProgress(key, value, other). value is the read count and other the total, in the order
 * broadcastProgress passed them.
 */
class BroadcastProgress
    implements Runnable
{
    final DownloadManager owner;
    final String key;
    final long value;
    final long other;

    BroadcastProgress(DownloadManager downloadManager,String key, long value,long other)
    {
    	owner = downloadManager;
        this.value = value;
        this.other = other;
        this.key = key;
    }

    public void run()
    {
    	int i = owner.listeners.beginBroadcast();
    	
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onProgress(key, value, other);
            }
            catch(Exception exception)
            {
                owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
