package app.wallpaper;

import android.view.MotionEvent;

/**
 * event is the initial down and event1 the move that ended the fling, in the order onFling
 * receives them.
 */
class FlingTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent event;
	final MotionEvent event1;
	final float velocityX;
	final float velocityY;

	FlingTask(RendererTouchHandler owner, MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
		this.owner = owner;
		this.event = event;
		this.event1 = event1;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	public void run() {
		if (owner.renderer != null) {
			owner.renderer.onFling(event, event1, velocityX, velocityY);
		}
	}
}
