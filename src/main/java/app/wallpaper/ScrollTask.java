package app.wallpaper;

import android.view.MotionEvent;

/**
 * distanceX and distanceY are deltas since the previous onScroll, not the total since event.
 */
class ScrollTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent event;
	final MotionEvent event1;
	final float distanceX;
	final float distanceY;

	ScrollTask(RendererTouchHandler owner, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
		this.owner = owner;
		this.event = event;
		this.event1 = event1;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onScroll(event, event1, distanceX, distanceY);
	}
}
