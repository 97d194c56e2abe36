// Plain stand-in for the maker's native renderer (com.selrorix.render.lib.SelrorixRenderRenderer,
// a JNI library that can't be had). It draws nothing: it keeps what it is sent (surface events,
// commands, actions, touches, gestures, viewport, textures) so a run can show it, and reports
// each drawn frame back through onDrawFrameComplete as the native side does.
package com.selrorix.render.lib;

import android.view.MotionEvent;

import app.wallpaper.RenderHost;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SelrorixRenderRenderer implements RenderHost {
    private final List<String> received = new ArrayList<String>();
    private final List<IAction> actions = new ArrayList<IAction>();
    private int frames;
    private boolean soundEnabled = true;

    /** What the renderer was sent, in order, one line each (frames are only counted). */
    public synchronized List<String> getReceived() {
        return new ArrayList<String>(received);
    }

    /** The actions sent or loaded, in order. */
    public synchronized List<IAction> getActions() {
        return new ArrayList<IAction>(actions);
    }

    public synchronized int getFrameCount() {
        return frames;
    }

    public synchronized boolean isSoundEnabled() {
        return soundEnabled;
    }

    protected synchronized void keep(String line) {
        received.add(line);
    }

    // Surface and frames (render thread).

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        keep("surfaceCreated");
        // The native engine is set up on its first surface.
        onSurfaceInit(gl, config);
    }

    public void onSurfaceInit(GL10 gl, EGLConfig config) {
        keep("surfaceInit");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        keep("surfaceChanged " + width + "x" + height);
    }

    public void setSurfaceSize(int width, int height) {
        keep("surfaceSize " + width + "x" + height);
    }

    /** A null command is nothing to apply. */
    public void applyCommand(Object command) {
        if (command != null) {
            keep("command " + command);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            frames++;
        }
        onDrawFrameComplete();
    }

    /** Called back after each drawn frame. */
    public void onDrawFrameComplete() {
    }

    // Resources and actions.

    public void sendAction(IActionMap map) {
        synchronized (this) {
            actions.add(map);
        }
        keep("action " + map.getEvent() + "/" + map.getAction());
    }

    public void loadActions(IAction[] loaded, String[] searchPaths) {
        synchronized (this) {
            actions.addAll(Arrays.asList(loaded));
        }
        keep("loadActions " + loaded.length + " " + (searchPaths == null ? "[]" : Arrays.toString(searchPaths)));
    }

    public void clearResource() {
        keep("clearResource");
    }

    public void setSoundEnabled(boolean enabled) {
        synchronized (this) {
            soundEnabled = enabled;
        }
        keep("sound " + enabled);
    }

    public void takeScreenshot(String path, String format, int width, int height) {
        keep("screenshot " + path + " " + format + " " + width + "x" + height);
    }

    /** True when the texture file is there to load. */
    public boolean loadTexture(String path, String textureName, int width, int height) {
        keep("texture " + textureName + " " + path + " " + width + "x" + height);
        return path != null && new File(path).isFile();
    }

    public void setViewport(float leftPercent, float rightPercent, float topPercent, float bottomPercent, int width, int height) {
        keep("viewport " + leftPercent + " " + rightPercent + " " + topPercent + " " + bottomPercent + " " + width + "x" + height);
    }

    // Touches (pointer ids and points).

    public void onTouchDown(int id, float x, float y) {
        keep("touchDown " + id + " " + x + "," + y);
    }

    public void onTouchUp(int id, float x, float y) {
        keep("touchUp " + id + " " + x + "," + y);
    }

    public void onTouchMove(int[] ids, float[] xs, float[] ys) {
        keep("touchMove " + points(ids, xs, ys));
    }

    public void onTouchCancel(int[] ids, float[] xs, float[] ys) {
        keep("touchCancel " + points(ids, xs, ys));
    }

    private static String points(int[] ids, float[] xs, float[] ys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(ids[i]).append(':').append(xs[i]).append(',').append(ys[i]);
        }
        return sb.toString();
    }

    // Gestures.

    public void onDown(MotionEvent e) {
        keep("onDown " + e.getX() + "," + e.getY());
    }

    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        keep("onFling " + velocityX + "," + velocityY);
    }

    public void onLongPress(MotionEvent e) {
        keep("onLongPress " + e.getX() + "," + e.getY());
    }

    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        keep("onScroll " + distanceX + "," + distanceY);
    }

    public void onShowPress(MotionEvent e) {
        keep("onShowPress " + e.getX() + "," + e.getY());
    }

    public void onSingleTapUp(MotionEvent e) {
        keep("onSingleTapUp " + e.getX() + "," + e.getY());
    }

    // Lifecycle.

    public void onPause() {
        keep("pause");
    }

    public void onResume() {
        keep("resume");
    }

    public void stopRendering() {
        keep("stopRendering");
    }

    public void release() {
        keep("release");
    }
}
