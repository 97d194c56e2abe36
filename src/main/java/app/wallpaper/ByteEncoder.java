/*
 * Turns a byte array into a string, with a boolean option whose meaning each implementation
 * decides.
 */
package app.wallpaper;

public interface ByteEncoder {
    String encode(byte[] bytes, boolean flag);
}
