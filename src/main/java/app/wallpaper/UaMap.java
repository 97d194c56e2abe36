package app.wallpaper;

/** The values of one analytics event, filled by put and handed on through getParams. */
public interface UaMap {

    UaMap put(String key, Object value);

    UaMap putAction(String action);

    UaParams getParams();
}
