/*
 * Runnable that hands one single-tap event to the owner's renderer when run, skipping it if no
 * renderer is set.
 */
package app.wallpaper;

import android.view.MotionEvent;

class SingleTapTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent event;

	SingleTapTask(RendererTouchHandler owner, MotionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onSingleTapUp(event);
	}
}
