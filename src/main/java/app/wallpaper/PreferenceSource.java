/*
 * Read access to stored preferences: test a key, get one value, or get all of them as a raw List.
 */
package app.wallpaper;

import java.util.List;

public interface PreferenceSource {

    boolean contains(String str);

    List getAll();

    Object get(String str);
}
