/*
 * FIFO queue of Runnables guarded by the list's monitor; drainEvents runs them in order on the
 * calling thread until the queue is empty.
 */
package app.wallpaper;

import java.util.ArrayList;

public class RunnableQueue {
	private Logger log = LoggerFactory.getLogger(RunnableQueue.class);
	private ArrayList events = new ArrayList();

	public Runnable poll() {
		Runnable event = null;
		synchronized (events) {
			int size = events.size();
			if (size > 0) {
				event = (Runnable) events.remove(0);
			}
		}
		return event;
	}

	public void enqueue(Runnable event) {
		synchronized (events) {
			events.add(event);
		}
	}

	public void clearEvents() {
		log.debug("clear events");
		synchronized (events) {
			events.clear();
		}
	}

	public void drainEvents() {
		while (true) {
			Runnable event = poll();
			if (event == null) {
				break;
			}

			log.debug("handleMessage[begin][this={}]", this);
			// The task runs outside the lock, so it can enqueue more tasks, and this same drain
			// runs those as well.
			event.run();
			log.debug("handleMessage[end]");
		}
	}
}
