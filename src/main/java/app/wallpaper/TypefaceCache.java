/*
 * Caches Typefaces per path for the whole process, under the class lock; the first request builds
 * one from a file for a path starting with a slash, and otherwise from assets.
 */
package app.wallpaper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	private static final HashMap cache = new HashMap();

	public static synchronized Typeface getTypeface(Context context, String typefacePath) {
		if (!cache.containsKey(typefacePath)) {
			Typeface typeface = null;
			if (typefacePath.startsWith("/")) {
				typeface = Typeface.createFromFile(typefacePath);
			} else {
				typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
			}
			cache.put(typefacePath, typeface);
		}
		return (Typeface) cache.get(typefacePath);
	}
}
