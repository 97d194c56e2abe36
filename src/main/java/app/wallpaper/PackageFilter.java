/*
 * Decides whether a single package name, or every name in a list, is filtered.
 */
package app.wallpaper;

import java.util.List;

public interface PackageFilter {

    boolean isAllFiltered(List<String> list);

    boolean isFiltered(String str);
}
