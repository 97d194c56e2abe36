/*
 * Coordinates downloads for remote clients. download builds timestamped request parameters and
 * derives a key from the save path. It then either attaches a new ProgressReceiver to an
 * unfinished DownloadHandler or starts one through the DownloadPool, and the returned key drives
 * pause, cancel, setPriority and getState. Handlers sit in a key map and their keys in activeKeys,
 * which priority checks and pool shrinking read. Every event reaches the RemoteCallbackList
 * listeners as a Broadcast runnable posted to one PoolSizeHandler on a private HandlerThread. The
 * same handler's repeating message resizes the pool and can clear the singleton.
 */
package app.wallpaper;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DownloadManager extends DownloadServiceBase {

	Logger logger = LoggerFactory.getLogger(DownloadManager.class);
	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built manager. After
	 * PoolSizeHandler sets it back to null, the next getInstance builds a fresh manager with its
	 * own thread and pool.
	 */
	static volatile DownloadManager instance = null;
	
	
	DownloadPool pool;
	
	
	private Handler handler;
	
	
	final RemoteCallbackList listeners;
	
	
	/**
	 * Maps a download key to its DownloadHandler. pause, cancel, setPriority and getState look
	 * keys up here, and for an unknown key they do nothing or return null or false.
	 */
	private final Map handlers = new HashMap();
	
	
	/**
	 * A Vector keeps duplicates: a key added twice needs two removeKey calls before it is gone.
	 */
	final Collection activeKeys;
	
	
	/**
	 * Set by PoolSizeHandler on the first idle tick above the minimum size; the pool shrinks only
	 * if the flag is still set on the next tick.
	 */
	boolean reducing;
	
	
	private HandlerThread thread;
	
	
	private DownloadManager() {
		listeners = new RemoteCallbackList();
		activeKeys = new Vector();
		// The thread must be started before getLooper, which returns null for a thread that is not
		// yet alive.
		thread = new HandlerThread("not_ui_for_download");
		thread.start();
		pool = new DownloadPool();
		handler = new PoolSizeHandler(this, thread.getLooper());
		reducing = false;
		// Starts the resize loop; PoolSizeHandler re-sends this message every 5 seconds from then
		// on.
		handler.sendEmptyMessageDelayed(7671, 5000L);
	}

	
	public static DownloadManager getInstance() {
		if(instance == null)
			synchronized(app.wallpaper.DownloadManager.class) {
				if(instance == null)
					instance = new DownloadManager();
			}
		return instance;
	}

	
	@Override
	public void registerCallback(DownloadCallback downloadListener) {
		if(downloadListener != null)
			listeners.register(downloadListener);
	}

	
	@Override
	public void unregisterCallback(DownloadCallback downloadListener) {
		if(downloadListener != null)
			listeners.unregister(downloadListener);
	}

	
	@Override
	public String download(String url, String savePath, boolean rangeSupport, boolean cancelSupport, String downloadType) {
		RequestParams requestParams = new RequestParams();
		long curTime = System.currentTimeMillis();
	    String c = HashUtil.hash((new StringBuilder("pqrs-client-android-")).append(curTime).toString());
	    requestParams.put("t", String.valueOf(curTime));
	    requestParams.put("c", c);
	    // DownloadType.valueOf throws for a name that is not one of its constants, before any
	    // handler is looked up.
	    requestParams.putAll(app.wallpaper.ParamBuilder.build(DownloadType.valueOf(downloadType)));
		
		// Because the key ignores the url, a second request to the same save path finds the first
		// request's handler.
		String key = keyOf(url, savePath);
		DownloadHandler downloadHandler = getHandler(key);
		ProgressReceiver progressReceiver = new ProgressReceiver(this, handler, savePath, key);
		Object params[] = new Object[2];
		params[0] = downloadHandler;
		params[1] = downloadHandler == null ? null : downloadHandler.getState();
		logger.debug("[the queryHttpHandler is {}, state:{}]", params);
		if(downloadHandler != null)
		{
			// An unfinished download for the same key gets the new receiver attached
			if(downloadHandler.getState().ordinal() <= DownloadState.LOADING.ordinal())
			{
				((HandlerCallback)downloadHandler.getCallback()).setReceiver(progressReceiver);
				progressReceiver.setListener(downloadHandler);
				handlers.put(key, downloadHandler);
			} else
			{
				// A handler past LOADING is replaced: startHandler's putHandler overwrites the map
				// entry with a new download.
				startHandler(url, savePath, pool, requestParams, rangeSupport, cancelSupport, progressReceiver, handler);
			}
		} else
		{
			startHandler(url, savePath, pool, requestParams, rangeSupport, cancelSupport, progressReceiver, handler);
		}
		logger.info("[IPCDownload] [url:{}] [savePath:{}]", url, savePath);
		return key;
	}

	private void startHandler(String url, String savePath, DownloadPool downloadPool, RequestParams requestParams, boolean rangeSupport, boolean cancelSupport, ProgressReceiver progressReceiver, Handler handler)
	{
		HandlerCallback handlerCallback = new HandlerCallback(handler);
		handlerCallback.setRate(50);
		handlerCallback.setReceiver(progressReceiver);
		String key = keyOf(url, savePath);
		DownloadHandler downloadHandler = downloadPool.startDownload(url, savePath, requestParams, rangeSupport, cancelSupport, handlerCallback);
		handlerCallback.setKey(key);
		progressReceiver.setListener(downloadHandler);
		setState(key, downloadHandler.getState());
		putHandler(key, downloadHandler, downloadPool);
	}

	// The key depends only on the save path.
	public static String keyOf(String url, String savePath)
	{
		return HashUtil.hash(savePath);
	}

	
	@Override
	public void pause(String downloadKey) {
		DownloadHandler downloadHandler = (DownloadHandler)handlers.get(downloadKey);
		if(downloadHandler != null)
			downloadHandler.stop();
	}

	
	@Override
	public void cancel(String downloadKey) {
		DownloadHandler downloadHandler = (DownloadHandler)handlers.get(downloadKey);
		if(downloadHandler != null)
		{
			app.wallpaper.Callback callback = ((HandlerCallback)downloadHandler.getCallback()).getReceiver();
			if(callback instanceof ProgressReceiver)
			{
				ProgressReceiver progressReceiver = (ProgressReceiver)callback;
				// Unlike pause, cancel flags the ProgressReceiver before stopping; a receiver of
				// another type is stopped without the flag.
				progressReceiver.setCanceled(true);
			}
			downloadHandler.stop();
		}
	}

	
	@Override
	public boolean setPriority(String downloadKey, String priority) {
		DownloadHandler downloadHandler = (DownloadHandler)handlers.get(downloadKey);
		boolean flag;
		if(downloadHandler == null)
		{
			flag = false;
		} else
		{
			// Priority.valueOf throws for an unknown name; false is returned only when the key has
			// no handler.
			downloadHandler.setPriority(Priority.valueOf(priority));
			flag = true;
		}
		return flag;
	}

	
	@Override
	public Intent getState(String downloadKey) {
		DownloadHandler downloadHandler = (DownloadHandler)handlers.get(downloadKey);
		Intent intent;
		if(downloadHandler == null)
		{
			intent = null;
		} else
		{
			DownloadState downloadState = downloadHandler.getState();
			// The state travels as an Intent extra under extra_state_State; an unknown key yields
			// null, not an empty Intent.
			intent = new Intent();
			intent.putExtra("extra_state_State", downloadState);
		}
		return intent;
	}

	public void setState(String key, DownloadState state)
	{
		// Posting instead of calling keeps every listener call on the handler thread, in the order
		// the events were posted.
		handler.post(new BroadcastState(this, key, state));
	}

	
	public void setLength(String key, long length) {
		handler.post(new BroadcastLength(this, key, length));
	}

	
	public void broadcastError(String key) {
		handler.post(new BroadcastError(this, key));
	}

	
	public void broadcastStart(String key) {
		handler.post(new BroadcastStart(this, key));
	}

	
	public void broadcastPause(String key) {
		handler.post(new BroadcastPause(this, key));
	}

	
	public void broadcastCancel(String key) {
		handler.post(new BroadcastCancel(this, key));
	}

	
	public void broadcastProgress(String key, long readed, long total) {
		handler.post(new BroadcastProgress(this, key, readed, total));
	}

	
	public void broadcastComplete(String key) {
		handler.post(new BroadcastComplete(this, key));
	}

	
	public void broadcastException(String key, TaskException taskException) {
		Intent intent = new Intent();
		intent.putExtra("extra_taskException_TaskException", taskException);
		handler.post(new BroadcastException(this, key, intent));
	}

	
	public void broadcastSpeed(String key, long readed, long timeMillis) {
		handler.post(new BroadcastSpeed(this, key, readed, timeMillis));
	}

	
	public void broadcastRetry(String key) {
		handler.post(new BroadcastRetry(this, key));
	}
	
	DownloadHandler getHandler(String key){
		DownloadHandler downloadHandler = null;
        // TextUtils.isEmpty treats null as empty, so a null or empty key returns null without
        // touching the map.
        if(!TextUtils.isEmpty(key))
            downloadHandler = (DownloadHandler)handlers.get(key);
		return downloadHandler ;
	}
	
	boolean putHandler(String key, DownloadHandler handler, DownloadPool downloadPool) {
		// Grow the pool (up to 7) when it is full and nothing of the same or higher priority is running
		if(downloadPool.isFull() && !hasHigherPriority(handler.getPriority()))
		{
			// Example: a full pool of 5 becomes 6; at 7 the size is left alone, though the log
			// still prints 7.
			int i = downloadPool.getPoolSize();
			if(i < 7)
			{
				i++;
				downloadPool.setPoolSize(i);
			}
			logger.debug("[downloadPoolSize has increase to {}]", Integer.valueOf(i));
		}
		boolean addSuccess = false;
		if(!TextUtils.isEmpty(key)){
			addKey(key);
			DownloadHandler tempHandler = (DownloadHandler) handlers.put(key, handler);
			if(tempHandler != null  && tempHandler.getState().ordinal() <= DownloadState.LOADING.ordinal())
				logger.error(LogTag.zhangbo, "HttpHandler is not null and is downloading");
		    // True for any non-empty key, whether or not an earlier handler was replaced.
		    addSuccess = true;
		}
		return addSuccess;
	}
	
	void addKey(String key){
		activeKeys.add(key);
	}
	
	void removeKey(String key){
		activeKeys.remove(key);
	}
	
	boolean hasHigherPriority(Priority priority) {
		if(!activeKeys.isEmpty())
		{
			String keys[] = (String[])activeKeys.toArray(new String[activeKeys.size()]);
			int count = keys.length;
			for(int j = 0; j < count; j++)
			{
				String s = keys[j];
				DownloadHandler downloadHandler = getHandler(s);
				logger.debug("[isHasCurrentOrHighPriority()] target:{}, item:{}", priority, downloadHandler.getPriority());
				// Returns true as soon as one active handler's priority compares less than or
				// equal to the target, and skips priorities the target compares below. An empty
				// activeKeys returns false.
				if(priority.compareTo(downloadHandler.getPriority()) < 0)
					continue;
				logger.debug("[isHasCurrentOrHighPriority()] return true");
				return true;
			}

		}
		logger.debug("[isHasCurrentOrHighPriority()] return false");
		return false;
	}


}
