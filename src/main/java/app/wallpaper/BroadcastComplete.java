/*
 * Runs on DownloadManager's handler thread and calls onComplete(key) on each registered listener,
 * from the last index down to zero. A listener that throws is logged, and the broadcast is then
 * closed.
 */
package app.wallpaper;

class BroadcastComplete
    implements Runnable
{
	final DownloadManager owner;
	final String key;

	BroadcastComplete(DownloadManager downloadManager,String key)
	{
		owner = downloadManager;
        this.key = key;
	}

	public void run()
	{
		int i = owner.listeners.beginBroadcast();
		while(i >0) {
			i--;
			try
			{
				((DownloadCallback)owner.listeners.getBroadcastItem(i)).onComplete(key);
			}
			catch(Exception exception)
			{
				owner.logger.error(LogTag.songwenjun, exception);
			}
		}
		owner.listeners.finishBroadcast();
	}
}
