package app.wallpaper;

import java.util.Locale;

/**
 * The language the renderer's texts are shown in: the device's current one.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    /** The language code of the default locale, for example "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
