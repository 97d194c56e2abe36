/*
 * Runnable that calls onResume on the owner's renderer, if one is set.
 */
package app.wallpaper;

class ResumeTask implements Runnable {
	final RendererTouchHandler owner;

	ResumeTask(RendererTouchHandler owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.renderer != null)
			owner.renderer.onResume();
	}
}
