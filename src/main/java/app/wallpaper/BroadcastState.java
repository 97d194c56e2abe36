/*
 * Publishes a state change for a key: setState posts it, and on the handler thread it logs the
 * change and passes each listener the state's enum name.
 */
package app.wallpaper;

class BroadcastState
    implements Runnable
{
	final DownloadManager owner  ;
    final DownloadState state;
    final String key;
    BroadcastState(DownloadManager downloadManager,String key,DownloadState downloadState)
    {
    	owner = downloadManager;
        state = downloadState;
        this.key = key;
    }

    public void run()
    {
    	int i = owner.listeners.beginBroadcast();
        owner.logger.debug("[setState()] [key:{}] [state:{}]", key, state);
        while (i > 0) {
        	i--;
            // A null state is sent as the string "null", so listeners never receive a null name.
            try
            {
                ((DownloadCallback)owner.listeners.getBroadcastItem(i)).
                onStateChanged(key, state == null ? "null" : state.name());
               
            }
            catch(Exception exception)
            {
            	owner.logger.error(LogTag.songwenjun, exception);
            }
        }
        owner.listeners.finishBroadcast();
    }
}
