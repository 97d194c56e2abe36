package app.wallpaper;

/**
 * What caused the trigger manager to be signalled. USER_OPERATION: the user looked at the
 * wallpaper while the network is up.
 */
public enum TriggerType {
    USER_OPERATION
}
