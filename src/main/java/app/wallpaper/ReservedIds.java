/*
 * Final class that declares no members, so it holds no IDs.
 */
package app.wallpaper;

public final class ReservedIds {
}
