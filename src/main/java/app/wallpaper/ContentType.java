package app.wallpaper;

/**
 * Kinds of content the client and the flash props ask for; the name is the string sent over IPC
 * and the prefix of the content file ("flash_content_42").
 */
public enum ContentType {
    flash_content;

    /** The type named by value, or null for a null or unknown name. */
    public static ContentType fromValue(String value) {
        for (ContentType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
