/*
 * Plays short sounds through one SoundPool, keyed by an absolute file path or an asset path.
 * Sample IDs are cached per path, and each stream started through startPlayback is recorded under
 * its path so that stop, resume and volume changes can reach it. Playing a path not yet loaded
 * loads it, parks a PendingPlay and blocks on loadLock until SoundLoadListener starts the stream,
 * stores its ID in loadedStreamId and releases a permit.
 */
package app.wallpaper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class SoundEffectManager {
	static Logger log = LoggerFactory.getLogger(SoundEffectManager.class);

	private final Context context;
	private SoundPool soundPool;
	private float leftVolume;
	private float rightVolume;
	/**
	 * Maps each path to the Integer stream IDs started for it; stopEffect drops single IDs, while
	 * unloadEffect, stopAllEffects and release drop whole entries.
	 */
	private final HashMap streamsByPath = new HashMap();
	private final HashMap soundIdsByPath = new HashMap();
	/**
	 * Written by SoundLoadListener and read by playEffect after acquire; it is -1 when the load
	 * reported a nonzero status.
	 */
	int loadedStreamId;
	Semaphore loadLock;
	final ArrayList pendingPlays = new ArrayList();

	public SoundEffectManager(Context context) {
		this.context = context;
		initSoundPool();
	}

	private void initSoundPool() {
		// At most 5 streams play at once, on the music stream, with source quality 5.
		this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

		this.leftVolume = 0.5F;
		this.rightVolume = 0.5F;

		// Fair and starting with no permits, so the first acquire waits for a load to complete;
		// every load completion adds one permit.
		loadLock = new Semaphore(0, true);
	}

	/**
	 * Returns the cached sample ID or starts a load now; -1 means the load failed and is not
	 * cached, so the next call tries again.
	 */
	public int getSoundId(String resId) {
		Integer soundId = (Integer) soundIdsByPath.get(resId);
		if (soundId == null) {
			soundId = loadSound(resId);
			if (soundId != -1) {
				soundIdsByPath.put(resId, soundId);
			}
		}
		return soundId;
	}

	/**
	 * Stops and forgets every tracked stream of the path, then unloads its sample, so the next
	 * playEffect for it loads and waits again.
	 */
	public void unloadEffect(String path) {
		ArrayList streamIds = (ArrayList) streamsByPath.get(path);
		if (streamIds != null) {
			Iterator iter = streamIds.iterator();
			while (iter.hasNext()) {
				Integer streamId = (Integer) iter.next();
				soundPool.stop(streamId.intValue());
			}
		}
		streamsByPath.remove(path);
		Integer soundId = (Integer) soundIdsByPath.get(path);
		if (soundId != null) {
			soundPool.unload(soundId.intValue());
			soundIdsByPath.remove(path);
		}
	}

	/**
	 * Returns the new stream ID, or -1 when the sample cannot be loaded or its load reports an
	 * error; for a path not yet loaded, the calling thread blocks until its load completes.
	 */
	public int playEffect(String resId, boolean loop) {
		int streamId = -1;
		Integer soundId = (Integer) soundIdsByPath.get(resId);
		log.verbose("playEffect path: " + resId);
		if (soundId != null) {
			log.verbose("doPlayEffect soundID: " + soundId.intValue());
			streamId = startPlayback(resId, soundId.intValue(), loop);
		} else {
			log.verbose("doPlayEffect soundID == NULL");

			// First request for this path: the sample is loaded, and it can play only after
			// onLoadComplete. A permit left by a sample loaded with no play waiting (one preloaded
			// through getSoundId) is dropped first, so the wait below is for this load.
			loadLock.drainPermits();
			soundId = getSoundId(resId);

			log.verbose("preloadEffect  soundID :" + soundId);

			if (soundId.intValue() != -1) {
				log.verbose("SoundPool lock");
				synchronized (soundPool) {
					log.verbose("EffecToPlayWhenLoadedArray add");
					pendingPlays.add(new PendingPlay(this, resId, soundId.intValue(), loop));
					try {
						log.verbose("Semaphore.acquire before");
						// waits until the load listener has started the pending sound
						loadLock.acquire();
						streamId = loadedStreamId;
					} catch (Exception e) {
						log.verbose("SoundPool lock catch message : " + e.getMessage());
					}
				}

				return streamId;
			}
		}

		return streamId;
	}

	public void stopEffect(int streamId) {
		log.verbose("stopEffect pStreamID:" + streamId);
		soundPool.stop(streamId);

		log.verbose("SoundPool stop end");
		String foundPath = "";
		Iterator iter = streamsByPath.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ArrayList streamIds = (ArrayList) streamsByPath.get(key);
			if (streamIds.contains(streamId)) {
				foundPath = key;
				break;
			}
		}

		if (foundPath != "") {
			ArrayList streamIds = (ArrayList) streamsByPath.get(foundPath);
			// indexOf boxes the int, and remove then takes a position; remove(streamId) would
			// treat the ID itself as a position.
			int index = streamIds.indexOf(streamId);
			streamIds.remove(index);
		}

		log.verbose("stopEffect end");
	}

	public void pauseEffect(int streamId) {
		log.verbose("pauseEffect start");
		soundPool.pause(streamId);
		log.verbose("pauseEffect end");
	}

	public void resumeEffect(int streamId) {
		log.verbose("resumeEffect start");
		soundPool.resume(streamId);
		log.verbose("resumeEffect end");
	}

	public void pauseAllEffects() {
		log.verbose("pauseAllEffects start");
		// autoPause pauses every active stream of the pool, but resumeAllEffects resumes only the
		// streams recorded in streamsByPath.
		soundPool.autoPause();
		log.verbose("pauseAllEffects end");
	}

	public void resumeAllEffects() {
		log.verbose("resumeAllEffects start");
		if (!streamsByPath.isEmpty()) {
			Set streams = streamsByPath.entrySet();
			Iterator iter = streams.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				ArrayList streamIds = (ArrayList) entry.getValue();
				Iterator i = streamIds.iterator();
				while (i.hasNext()) {
					Integer id = (Integer) i.next();
					soundPool.resume(id.intValue());
				}
			}
		}
		log.verbose("resumeAllEffects end");
	}

	public void stopAllEffects() {
		log.verbose("stopAllEffects start");
		if (!streamsByPath.isEmpty()) {
			Set streams = streamsByPath.entrySet();
			Iterator iter = streams.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				ArrayList streamIds = (ArrayList) entry.getValue();
				Iterator i = streamIds.iterator();
				while (i.hasNext()) {
					Integer id = (Integer) i.next();
					soundPool.stop(id.intValue());
				}
			}
		}
		streamsByPath.clear();
		log.verbose("stopAllEffects end");
	}

	public float getVolume() {
		// setVolume, initSoundPool and release always set both channels alike, so this returns the
		// last level set, which is 0.5 at first.
		return (leftVolume + rightVolume) / 2.0F;
	}

	public void setVolume(float effectsVolume) {
		float scalar = effectsVolume;
		// Clamps to the range 0..1: 1.4 becomes 1.0 and -0.2 becomes 0.0.
		if (scalar < 0.0F) {
			scalar = 0.0F;
		}
		if (scalar > 1.0F) {
			scalar = 1.0F;
		}
		this.rightVolume = scalar;
		this.leftVolume = scalar;

		if (!this.streamsByPath.isEmpty()) {
			String[] keys = (String[]) this.streamsByPath.keySet().toArray(new String[0]);

			for (String key : keys) {
				if (key == null) {
					continue;
				}

				ArrayList streams = (ArrayList) this.streamsByPath.get(key);
				if (streams == null) {
					continue;
				}

				Integer[] streamIds = (Integer[]) streams.toArray(new Integer[0]);

				for (Integer streamId : streamIds) {
					this.soundPool.setVolume(streamId.intValue(), this.leftVolume, this.rightVolume);
				}
			}
		}
	}

	public void release() {
		// Every cached sample and tracked stream is forgotten, so each path loads again on first
		// use.
		this.soundPool.release();

		streamsByPath.clear();
		soundIdsByPath.clear();

		pendingPlays.clear();

		leftVolume = 0.5F;
		rightVolume = 0.5F;

		initSoundPool();
	}

	public int loadSound(String resourceId) {
		int soundId = -1;
		try {
			if (resourceId.startsWith("/")) {
				soundId = this.soundPool.load(resourceId, 0);
			} else {
				AssetFileDescriptor fd = context.getAssets().openFd(resourceId);
				soundId = this.soundPool.load(fd, 0);
				fd.close();
			}
		} catch (Exception ex) {
			log.error(LogTag.beibei, "error: " + ex.getMessage(), ex);
		}
		// A thrown failure leaves -1, and a zero ID from load is turned into -1 as well.
		if (soundId == 0) {
			soundId = -1;
		}
		return soundId;
	}

	final int startPlayback(String resId, int soundId, boolean loop) {
		// Plays with priority 1, a loop count of -1 for endless or 0 for once, and normal rate;
		// the returned stream ID is recorded under the path whatever its value.
		int streamId = this.soundPool.play(soundId, this.leftVolume, this.rightVolume, 1, loop ? -1 : 0, 1.0F);
		ArrayList streams = (ArrayList) this.streamsByPath.get(resId);
		if (streams == null) {
			streams = new ArrayList();
			this.streamsByPath.put(resId, streams);
		}
		streams.add(Integer.valueOf(streamId));
		return streamId;

	}
}
