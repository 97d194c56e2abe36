package app.wallpaper;

/**
 * Turns beans into text and back. A subclass picks the format; createBean makes the bean a parsed
 * element names.
 */
abstract class BeanParser {

    /** The bean the text holds, or null when it holds none. */
    public abstract Bean parse(String text);

    /** The bean as text, with string values passed through the translator if one is given. */
    public abstract String serialize(Bean bean, Translator translator);

    protected Bean createBean(String name) {
        return new Bean(name);
    }
}
