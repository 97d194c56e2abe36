/*
 * Holds named animations that share a stride and a frame count, read through static getters; total
 * is names.length times frames, so 3 names of 10 frames give 30.
 */
package app.wallpaper;

public class AnimationSet {
	private final String[] names;
	private final int stride;
	private final int frames;
	private final int total;

	public static int getTotal(AnimationSet set) {
		return set.total;
	}

	public static int getFrames(AnimationSet set) {
		return set.frames;
	}

	public static int getStride(AnimationSet set) {
		return set.stride;
	}

	public static String[] getNames(AnimationSet set) {
		return set.names;
	}

	public AnimationSet(int stride, int frames, String[] names) {
		this.stride = stride;
		this.frames = frames;
		this.total = names.length * frames;
		this.names = names;
	}
}
