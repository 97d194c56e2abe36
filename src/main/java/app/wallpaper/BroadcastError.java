/*
 * Posted by DownloadManager.broadcastError, it calls onError(key) on each registered callback.
 * beginBroadcast and finishBroadcast must stay paired, so exceptions are caught inside the loop
 * instead of escaping it.
 */
package app.wallpaper;

class BroadcastError
    implements Runnable
{
	final DownloadManager owner;
	final String key;

	BroadcastError(DownloadManager downloadManager,String key)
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
				((DownloadCallback)owner.listeners.getBroadcastItem(i)).onError(key);
			}
			catch(Exception exception)
			{
				owner.logger.error(LogTag.songwenjun, exception);
			}
		}
		owner.listeners.finishBroadcast();

		
	}
}
