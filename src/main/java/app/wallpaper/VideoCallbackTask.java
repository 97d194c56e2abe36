/*
 * Runnable holding an event ID and an argument, which it passes to the static
 * nativeExecuteVideoCallback on whichever thread runs it.
 */
package app.wallpaper;

import com.selrorix.render.lib.SelrorixVideoHelper;

public class VideoCallbackTask implements Runnable {

	private int eventId;
	private int eventArg;
	final SelrorixVideoHelper selrorixVideoHelper;

	public VideoCallbackTask(SelrorixVideoHelper selrorixVideoHelper, int eventId, int eventArg) {
		this.selrorixVideoHelper = selrorixVideoHelper;
		this.eventId = eventId;
		this.eventArg = eventArg;

	}

	@Override
	public void run() {
		SelrorixVideoHelper.nativeExecuteVideoCallback(eventId, eventArg);
	}

}
