/*
 * Posted by DownloadManager.broadcastProgress onto its handler thread, it fans one progress sample
 * for a key out to every registered listener.
 */
package app.wallpaper;

/**
 * Relays onProgress(key, readed, total): the read count and the total, in the order
 * broadcastProgress passed them.
 */
class BroadcastProgress
    implements Runnable
{
    final DownloadManager owner;
    final String key;
    final long readed;
    final long total;

    BroadcastProgress(DownloadManager downloadManager,String key, long readed,long total)
    {
    	owner = downloadManager;
        this.readed = readed;
        this.total = total;
        this.key = key;
    }

    public void run()
    {
    	// With no listeners beginBroadcast returns 0 and the loop is skipped, but finishBroadcast
    	// must still run to close the broadcast.
    	int i = owner.listeners.beginBroadcast();
    	
        while (i > 0) {
        	i--;
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).onProgress(key, readed, total);
            }
            catch(Exception exception)
            {
                owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
