/*
 * Fetches the given URL and returns the result as a string.
 */
package app.wallpaper;

public interface HttpService {
    String fetch(String url);
}
