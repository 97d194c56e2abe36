/*
 * Runnable that releases the owner's renderer when run.
 */
package app.wallpaper;

class ReleaseTask implements Runnable {
	final RendererTouchHandler owner;

	ReleaseTask(RendererTouchHandler owner) {
		this.owner = owner;
	}

	public void run() {
		owner.renderer.release();
	}
}
