/*
 * Relays a task failure: broadcastException wraps the TaskException in an Intent extra, and this
 * runnable, run on the manager's handler thread, passes that Intent with the key to each
 * listener's onException.
 */
package app.wallpaper;

import android.content.Intent;

class BroadcastException
    implements Runnable
{
    final DownloadManager owner;
	final String key;
	final Intent intent;

	BroadcastException(DownloadManager downloadManager,String key, Intent intent)
	{
		owner = downloadManager;
        this.key = key;
        this.intent = intent;
	}

	public void run()
	{
		
		int i = owner.listeners.beginBroadcast();
		
		while (i > 0) {
			i--;
			try
			{
				((DownloadCallback)owner.listeners.getBroadcastItem(i)).onException(key, intent);
			}
			catch(Exception exception)
			{
				owner.logger.error(LogTag.songwenjun, exception);
			}
		}
		owner.listeners.finishBroadcast();
	
	}
}
