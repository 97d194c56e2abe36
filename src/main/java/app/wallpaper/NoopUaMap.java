package app.wallpaper;

/**
 * Returned while analytics is off: put and putAction discard values and getParams gives null.
 */
public class NoopUaMap implements UaMap {
    NoopUaMap() {
    }

    @Override
    public UaMap put(String key, Object value) {
        return this;
    }

    @Override
    public UaParams getParams() {
        return null;
    }

    @Override
    public UaMap putAction(String action) {
        return this;
    }
}
