package app.wallpaper;

import android.view.MotionEvent;

/**
 * Passes a fling to the renderer: the initial down and the move that ended it, as onFling
 * receives them.
 */
class FlingTask implements Runnable {
	final RendererTouchHandler owner;
	final MotionEvent downEvent;
	final MotionEvent moveEvent;
	final float velocityX;
	final float velocityY;

	FlingTask(RendererTouchHandler owner, MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		this.owner = owner;
		this.downEvent = downEvent;
		this.moveEvent = moveEvent;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	public void run() {
		if (owner.renderer != null) {
			owner.renderer.onFling(downEvent, moveEvent, velocityX, velocityY);
		}
	}
}
