/*
 * Turns numbered messages into static video-helper calls on the looper of the thread that
 * constructs this handler, since the no-argument Handler constructor binds to that looper. Each
 * case passes the weakly held helper, which is null once it is collected, with arg1 as the first
 * int; some cases also read arg2 or obj. Codes with no case do nothing.
 */
package app.wallpaper;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.selrorix.render.lib.SelrorixVideoHelper;

import java.lang.ref.WeakReference;

public class VideoMessageHandler extends Handler {

	WeakReference<SelrorixVideoHelper> helperRef;

	public VideoMessageHandler(SelrorixVideoHelper helper) {
		helperRef = new WeakReference<>(helper);
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 0:
				SelrorixVideoHelper.createVideoView(helperRef.get(), msg.arg1);
				break;
			case 1:
				SelrorixVideoHelper.removeVideoView(helperRef.get(), msg.arg1);
				break;
			case 2:
				SelrorixVideoHelper.setVideoSource(helperRef.get(), msg.arg1, msg.arg2, (String) msg.obj);
				break;
			case 3:
				// obj must be a Rect here and in case 12, and a String in case 2, or the cast
				// throws.
				Rect rect = (Rect) msg.obj;
				SelrorixVideoHelper.setVideoRect(helperRef.get(), msg.arg1, rect.left, rect.top, rect.right, rect.bottom);
				break;
			case 4:
				SelrorixVideoHelper.startVideo(helperRef.get(), msg.arg1);
				break;
			case 5:
				SelrorixVideoHelper.pauseVideo(helperRef.get(), msg.arg1);
				break;
			case 6:
				SelrorixVideoHelper.resumeVideo(helperRef.get(), msg.arg1);
				break;
			case 7:
				SelrorixVideoHelper.stopVideo(helperRef.get(), msg.arg1);
				break;
			case 8:
				SelrorixVideoHelper.seekVideoTo(helperRef.get(), msg.arg1, msg.arg2);
				break;
			case 9:
				// An arg2 of 1 means true and any other value means false; cases 11 and 12 follow
				// the same rule.
				if (msg.arg2 == 1) {
					SelrorixVideoHelper.setVideoVisible(helperRef.get(), msg.arg1, true);
				} else {
					SelrorixVideoHelper.setVideoVisible(helperRef.get(), msg.arg1, false);
				}
				break;
			case 10:
				SelrorixVideoHelper.restartVideo(helperRef.get(), msg.arg1);
				break;
			case 11:
				if (msg.arg2 == 1) {
					SelrorixVideoHelper.setVideoKeepRatio(helperRef.get(), msg.arg1, true);
				} else {
					SelrorixVideoHelper.setVideoKeepRatio(helperRef.get(), msg.arg1, false);
				}
				break;
			case 12:
				// Only the right and bottom edges are passed on; left and top are not read.
				Rect rect_four = (Rect) msg.obj;
				if (msg.arg2 == 1) {
					SelrorixVideoHelper.setFullScreen(helperRef.get(), msg.arg1, true, rect_four.right, rect_four.bottom);
				} else {
					SelrorixVideoHelper.setFullScreen(helperRef.get(), msg.arg1, false, rect_four.right, rect_four.bottom);
				}
				break;
			case 1000:
				SelrorixVideoHelper.onEnterBackground(helperRef.get());
				break;
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
