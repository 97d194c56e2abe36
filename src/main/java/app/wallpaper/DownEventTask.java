/*
 * Runnable that forwards one down event to the owner's renderer when run, doing nothing if no
 * renderer is set.
 */
package app.wallpaper;

import android.view.MotionEvent;

class DownEventTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent event;

	DownEventTask(RendererTouchHandler owner, MotionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onDown(event);
	}
}
