/*
 * Collects analytics parameters into a UaParams map. Each value is stored as its String.valueOf
 * form, and null or empty results are skipped.
 */
package app.wallpaper;

class UaMapImpl implements UaMap {
    private boolean closed = false;
    private UaParams map = new UaParams();

    @Override
    public UaMap put(String key, Object value) {
        return putValue(key, value);
    }

    public UaMapImpl putValue(String key, Object value) {
        // Any Throwable, including the closed-map exception, is logged and swallowed, so put never
        // throws and always returns this for chaining.
        try {
            if (this.closed) {
                throw new RuntimeException("UaMap is close");
            } else if (value == null) {
                return this;
            } else {
                // For example, value 42 is stored as "42", while an object whose string form is
                // empty is skipped like null.
                String str = String.valueOf(value);
                if (StringUtils.isEmpty(str)) {
                    return this;
                }
                this.map.put(key, str);
                return this;
            }
        } catch (Throwable ex) {
            LoggerFactory.getLogger(getClass()).error(LogTag.nibaogang, ex);
            return this;
        }
    }

    @Override
    public UaMap putAction(String action) {
        // Stores the action under the "ua_action" key.
        return putValue("ua_action", action);
    }

    @Override
    public UaParams getParams() {
        return this.map;
    }
}
