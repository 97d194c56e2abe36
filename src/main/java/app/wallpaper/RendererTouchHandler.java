/*
 * Routes input and lifecycle calls to a SelrorixRenderRenderer on a GL surface. dispatchTouch
 * calls the renderer directly on the caller's thread. Gesture callbacks and the pause, resume and
 * release requests become small tasks passed to queueEvent, and each task reads the renderer field
 * only when it runs. Until setRenderer is called, dispatchTouch returns false and the null-checked
 * tasks do nothing.
 */
package app.wallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selrorix.render.lib.SelrorixRenderRenderer;

public class RendererTouchHandler extends GLSurfaceWrapper implements GestureDetector.OnGestureListener {
	private static Logger log = LoggerFactory.getLogger(RendererTouchHandler.class);

	SelrorixRenderRenderer renderer;

	public RendererTouchHandler() {
		super();

		setEGLContextClientVersion(2);

		int colorBits = 8;
		int redAlphaBits = 8;
		int depthBits = 24;
		int stencilBits = 8;

		log.debug("setEGLConfigChooser[" + redAlphaBits + ", " + colorBits + ", " + colorBits + ", " + redAlphaBits + ", " + depthBits + ", " + stencilBits + "]");

		// The same 8 fills all four of the first sizes, so their order does not matter; depth is
		// 24 and stencil is 8.
		setEGLConfigChooser(new ConfigChooser(redAlphaBits, colorBits, colorBits, redAlphaBits, depthBits, stencilBits));
	}

	public void setRenderer(SelrorixRenderRenderer renderer) {
		// super reaches GLSurfaceWrapper.setRenderer, which starts the render thread; a refused
		// second call leaves the first renderer in place
		super.setRenderer(renderer);
		this.renderer = renderer;
	}

	@Override
	public void setAutoRedraw(boolean shouldAutoRedraw) {
		// The resume task is queued for either value of the flag, before the flag reaches the
		// superclass.
		queueEvent(new ResumeTask(this));
		super.setAutoRedraw(shouldAutoRedraw);
	}

	@Override
	public void setPaused(boolean paused) {
		queueEvent(new PauseTask(this));
		super.setPaused(paused);
	}

	public void checkNotStarted() {
		// Nothing is checked here; the renderer is released when the queued task runs.
		queueEvent(new ReleaseTask(this));
	}

	/**
	 * Returns true whenever a renderer is set, even for actions that match no case, and false
	 * otherwise.
	 */
	public boolean dispatchTouch(MotionEvent event) {
		boolean processed = false;

		if (renderer != null) {
			processed = true;

			// copying data
			int number = event.getPointerCount();
			int[] ids = new int[number];
			float[] xs = new float[number];
			float[] ys = new float[number];

			for (int i = 0; i < number; i++) {
				ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
			}

			// Masking keeps the low byte and drops the pointer index, so a raw action of 0x0105
			// (index 1) matches ACTION_POINTER_DOWN.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE:
					renderer.onTouchMove(ids, xs, ys);
					break;
				case MotionEvent.ACTION_UP:
					renderer.onTouchUp(event.getPointerId(0), xs[0], ys[0]);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Shifting the raw action right by 8 bits leaves the pointer index, so 0x0106
					// gives index 1, and that pointer's ID and position are sent.
					final int upPointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					renderer.onTouchUp(event.getPointerId(upPointerIndex), event.getX(upPointerIndex), event.getY(upPointerIndex));
					break;
				case MotionEvent.ACTION_DOWN:
					renderer.onTouchDown(event.getPointerId(0), xs[0], ys[0]);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					final int downPonterIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					renderer.onTouchDown(event.getPointerId(downPonterIndex), event.getX(downPonterIndex), event.getY(downPonterIndex));
					break;
				case MotionEvent.ACTION_CANCEL:
					renderer.onTouchCancel(ids, xs, ys);
					break;
			}
		}

		return processed;
	}

	public void setViewport(float leftPercent, float rightPercent, float topPercent, float bottomPercent, int width, int height) {
		if (renderer != null) {
			renderer.setViewport(leftPercent, rightPercent, topPercent, bottomPercent, width, height);
		}
	}

	public void stopRendering() {
		renderer.stopRendering();
	}

	/* Gesture */
	@Override
	public boolean onDown(MotionEvent e) {
		// Each gesture callback queues a task instead of calling the renderer on this thread;
		// returning false reports the event as not consumed.
		queueEvent(new DownEventTask(this, e));
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		log.debug("onFling");
		queueEvent(new FlingTask(this, e1, e2, velocityX, velocityY));
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		queueEvent(new LongPressTask(this, e));
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		queueEvent(new ScrollTask(this, e1, e2, distanceX, distanceY));
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		queueEvent(new ShowPressTask(this, e));
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		queueEvent(new SingleTapTask(this, e));
		return false;
	}

	public boolean loadTexture(String path, String textureName, int width, int height) {
		return renderer.loadTexture(path, textureName, width, height);
	}
}
