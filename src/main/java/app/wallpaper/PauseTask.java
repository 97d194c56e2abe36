/*
 * Runnable that calls onPause on the owner's renderer, if one is set.
 */
package app.wallpaper;

class PauseTask implements Runnable {
	final RendererTouchHandler owner;

	PauseTask(RendererTouchHandler owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onPause();
	}
}
