// Plain stand-in for the maker's native video helper (com.selrorix.render.lib.SelrorixVideoHelper,
// part of the JNI render library that can't be had). It plays nothing: each call is kept, one line
// per call on the helper it was made for, and video events handed back to the native side are kept
// in one list, so a run can show them.
package com.selrorix.render.lib;

import java.util.ArrayList;
import java.util.List;

public class SelrorixVideoHelper {
    private static final List<String> callbacks = new ArrayList<String>();
    private final List<String> calls = new ArrayList<String>();

    /** The calls made for this helper, in order. */
    public synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    /** The video events handed back ("eventId,arg"), in order. */
    public static List<String> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<String>(callbacks);
        }
    }

    private static void keep(SelrorixVideoHelper helper, String line) {
        // A helper that is gone has nobody to keep the call for.
        if (helper != null) {
            synchronized (helper) {
                helper.calls.add(line);
            }
        }
    }

    public static void createVideoView(SelrorixVideoHelper helper, int id) {
        keep(helper, "create " + id);
    }

    public static void removeVideoView(SelrorixVideoHelper helper, int id) {
        keep(helper, "remove " + id);
    }

    public static void setVideoSource(SelrorixVideoHelper helper, int id, int type, String source) {
        keep(helper, "source " + id + " " + type + " " + source);
    }

    public static void setVideoRect(SelrorixVideoHelper helper, int id, int left, int top, int right, int bottom) {
        keep(helper, "rect " + id + " " + left + "," + top + "," + right + "," + bottom);
    }

    public static void startVideo(SelrorixVideoHelper helper, int id) {
        keep(helper, "start " + id);
    }

    public static void pauseVideo(SelrorixVideoHelper helper, int id) {
        keep(helper, "pause " + id);
    }

    public static void resumeVideo(SelrorixVideoHelper helper, int id) {
        keep(helper, "resume " + id);
    }

    public static void stopVideo(SelrorixVideoHelper helper, int id) {
        keep(helper, "stop " + id);
    }

    public static void seekVideoTo(SelrorixVideoHelper helper, int id, int position) {
        keep(helper, "seek " + id + " " + position);
    }

    public static void setVideoVisible(SelrorixVideoHelper helper, int id, boolean visible) {
        keep(helper, "visible " + id + " " + visible);
    }

    public static void restartVideo(SelrorixVideoHelper helper, int id) {
        keep(helper, "restart " + id);
    }

    public static void setVideoKeepRatio(SelrorixVideoHelper helper, int id, boolean keepRatio) {
        keep(helper, "keepRatio " + id + " " + keepRatio);
    }

    public static void setFullScreen(SelrorixVideoHelper helper, int id, boolean fullScreen, int width, int height) {
        keep(helper, "fullScreen " + id + " " + fullScreen + " " + width + "x" + height);
    }

    public static void onEnterBackground(SelrorixVideoHelper helper) {
        keep(helper, "background");
    }

    public static void nativeExecuteVideoCallback(int eventId, int eventArg) {
        synchronized (callbacks) {
            callbacks.add(eventId + "," + eventArg);
        }
    }
}
