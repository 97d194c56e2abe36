package app.wallpaper;

/**
 * The kind of a BaseData record.
 */
public enum DataType {
    download_data,
    statistic_item_data
}
