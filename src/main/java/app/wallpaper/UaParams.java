package app.wallpaper;

import java.util.LinkedHashMap;

/** The string values of one analytics event, in the order they were put. */
public class UaParams extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
