/*
 * Runnable that hands one show-press event to the owner's renderer when run, skipping it if no
 * renderer is set.
 */
package app.wallpaper;

import android.view.MotionEvent;

class ShowPressTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent event;

	ShowPressTask(RendererTouchHandler owner, MotionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onShowPress(event);
	}
}
