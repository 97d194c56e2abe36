/*
 * Surface lifecycle and touch callbacks for a renderer, plus commands to set the viewport as
 * percentage edges with a pixel size, load a named texture and take a screenshot.
 */
package app.wallpaper;

import android.view.SurfaceHolder;
import android.view.View;

public interface RenderCallbacks extends SurfaceHolder.Callback, View.OnTouchListener {
	void setViewport(float leftPercent, float rightPercent, float topPercent, float bottomPercent, int width, int height);

	void onSurfaceCreated(SurfaceHolder holder);

	boolean loadTexture(String path, String textureName, int width, int height);

	void onSurfaceDestroyed(SurfaceHolder holder);

	void onPause(SurfaceHolder holder);

	void onResume(SurfaceHolder holder);

	void takeScreenshot(String path, String format, int width, int height);
}
