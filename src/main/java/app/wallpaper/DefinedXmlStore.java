/*
 * A preference store under the name "definedxml", with no accessors of its own; getInstance
 * returns a new object on every call, not a shared one.
 */
package app.wallpaper;

public class DefinedXmlStore extends PreferenceBase {

    public DefinedXmlStore() {
        super("definedxml");
    }

    @Deprecated
    public static DefinedXmlStore getInstance() {
        return new DefinedXmlStore();
    }

}
