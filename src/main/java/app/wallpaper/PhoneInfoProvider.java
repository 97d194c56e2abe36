package app.wallpaper;

/**
 * The engine's default returns 0 unread messages and empty owner info.
 */
public interface PhoneInfoProvider {
    public int getUnreadCount();

    public String getOwnerInfo();

}
