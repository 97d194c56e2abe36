/*
 * A play request parked until its sample loads, holding the path, the sample ID and the loop flag.
 */
package app.wallpaper;

public class PendingPlay {
	String path;
	int soundId;
	boolean loop;
	final SoundEffectManager owner;

	public PendingPlay(SoundEffectManager owner, String resId, int soundId, boolean loop) {
		this.owner = owner;
		this.path = resId;
		this.soundId = soundId;
		this.loop = loop;
	}
}
