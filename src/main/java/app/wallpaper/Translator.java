package app.wallpaper;

/**
 * Rewrites a string value as it is serialized.
 */
interface Translator {
    String translate(String value);
}
