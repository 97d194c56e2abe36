package app.wallpaper;

/**
 * A data record whose fields are marked with DbField or DataField; each says what kind it is.
 */
public abstract class BaseData {

    public abstract DataType getDataType();
}
