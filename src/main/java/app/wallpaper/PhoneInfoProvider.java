package app.wallpaper;

/**
 * The engine's default returns 0 unread messages, 0 missed calls and empty owner info.
 */
public interface PhoneInfoProvider {
    public int getUnreadCount();

    public int getMissCallCount();

    public String getOwnerInfo();

}
