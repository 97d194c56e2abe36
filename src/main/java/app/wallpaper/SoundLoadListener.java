/*
 * Completes the blocked part of playEffect. On a successful load it starts the first PendingPlay
 * for that sample and stores the stream ID in the owner's loadedStreamId; on an error it stores
 * -1. Each call releases one loadLock permit.
 */
package app.wallpaper;

import android.media.SoundPool;

import java.util.Iterator;

public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SoundEffectManager owner;

	public SoundLoadListener(SoundEffectManager owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		SoundEffectManager.log.verbose("onLoadComplete sampleId: " + sampleId + ",status : " + status);

		if (status == 0) {
			PendingPlay pendingPlay = null;
			Iterator iterator = this.owner.pendingPlays.iterator();
			while (iterator.hasNext()) {
				pendingPlay = (PendingPlay) iterator.next();
				int soundId = pendingPlay.soundId;
				if (sampleId == soundId) {
					this.owner.loadedStreamId = this.owner.startPlayback(pendingPlay.path, pendingPlay.soundId, pendingPlay.loop);

					// Removing the entry and then breaking at once keeps the iterator from being
					// advanced over the changed list.
					this.owner.pendingPlays.remove(pendingPlay);

					break;
				}
			}
		} else {
			this.owner.loadedStreamId = -1;
		}
		this.owner.loadLock.release();
		SoundEffectManager.log.verbose("onLoadComplete end");
	}
}
