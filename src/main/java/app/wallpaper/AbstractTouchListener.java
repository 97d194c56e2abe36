/*
 * Base touch listener that keeps a private copy of the latest MotionEvent, recycling the previous
 * copy, and passes it to handleTouch while enabled. A touch arriving while disabled ends an
 * unfinished gesture once: the stored copy is rewritten to ACTION_CANCEL and handled, so later
 * disabled touches send nothing more. onTouch then returns false.
 */
package app.wallpaper;

import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractTouchListener implements RenderCallbacks {
	private Logger log = LoggerFactory.getLogger(AbstractTouchListener.class);
	private boolean enabled = true;
	private MotionEvent lastEvent = null;

	protected boolean cancelTouch() {
		boolean processed = false;
		if (lastEvent != null && lastEvent.getAction() != MotionEvent.ACTION_CANCEL && lastEvent.getAction() != MotionEvent.ACTION_UP) {
			processed = true;
			lastEvent.setAction(MotionEvent.ACTION_CANCEL);
			this.handleTouch(lastEvent);
		}
		return processed;
	}

	protected abstract boolean handleTouch(MotionEvent event);

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean processed = false;

		log.verbose("onTouch {} {}", event, isEnabled());

		if (!isEnabled()) {
			cancelTouch();
		} else {
			if (lastEvent != null) {
				lastEvent.recycle();
			}

			lastEvent = MotionEvent.obtain(event);

			processed = handleTouch(lastEvent);
		}

		return processed;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
