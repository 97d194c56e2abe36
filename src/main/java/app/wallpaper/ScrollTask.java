package app.wallpaper;

import android.view.MotionEvent;

/**
 * distanceX and distanceY are deltas since the previous onScroll, not the total since downEvent.
 */
class ScrollTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent downEvent;
	final MotionEvent moveEvent;
	final float distanceX;
	final float distanceY;

	ScrollTask(RendererTouchHandler owner, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		this.owner = owner;
		this.downEvent = downEvent;
		this.moveEvent = moveEvent;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onScroll(downEvent, moveEvent, distanceX, distanceY);
	}
}
