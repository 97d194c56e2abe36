/*
 * Tells each registered listener the length reported for a key through onLength.
 * DownloadManager.setLength creates it and posts it to the handler thread, where broadcasts run
 * one at a time.
 */
package app.wallpaper;

class BroadcastLength
    implements Runnable
{
	final DownloadManager owner;
	final long length;
	final String key;

	 BroadcastLength(DownloadManager downloadManager,String key, long length)
	{
		owner = downloadManager;
        this.length = length;
        this.key = key;
	}

	public void run()
	{
		
		int i = owner.listeners.beginBroadcast() ;
		
		while (i > 0) {
			i--;
			try
			{
				((DownloadCallback)owner.listeners.getBroadcastItem(i)).onLength(key, length);
			}
			catch(Exception exception)
			{
				owner.logger.error(LogTag.songwenjun, exception);
			}
		}
		owner.listeners.finishBroadcast();
	}
}
