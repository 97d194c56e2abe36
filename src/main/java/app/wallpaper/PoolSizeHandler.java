/*
 * Runs on the manager's HandlerThread and acts only on message 7671; Broadcast runnables posted to
 * the same handler bypass handleMessage. The finally re-sends the message, so the loop continues
 * even when a check throws.
 */
package app.wallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Every 5 seconds shrinks an idle download pool and drops the singleton when nothing is active.
class PoolSizeHandler extends Handler
{
    final DownloadManager owner;

    public void handleMessage(Message message)
    {
        if(message.what != 7671)
            return;
        DownloadPool downloadPool = owner.pool;
        int poolSize;
        try
        {
            if(downloadPool.isFull())
            {
                owner.reducing = false;
            } else
            {
                poolSize = owner.pool.getPoolSize();
                if(poolSize > 3)
                {
                    // Shrinking needs two ticks in a row, because the first only sets reducing.
                    // Example: an idle pool of 5 stays 5, then becomes 4, then 3, where it stops.
                    if(owner.reducing)
                    {
                        int newSize = poolSize - 1;
                        downloadPool.setPoolSize(newSize);
                        Object args[] = new Object[1];
                        args[0] = Integer.valueOf(newSize);
                        owner.logger.debug("[downloadPoolSize has decrease to {}]", args);
                    } else
                    {
                        owner.reducing = true;
                    }
                } else
                {
                    owner.reducing = false;
                    // Once the pool is at 3 or less and no key is active, the singleton is cleared
                    // so the next getInstance builds a new manager.
                    if(owner.activeKeys.size() <= 0)
                    {
                        DownloadManager.instance = null;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            owner.logger.debug("", exception);
        }
        finally
        {
            sendEmptyMessageDelayed(7671, 5000L);
        }
    }

    PoolSizeHandler(DownloadManager downloadManager, Looper looper)
    {
        super(looper);
        owner = downloadManager;
    }
}
