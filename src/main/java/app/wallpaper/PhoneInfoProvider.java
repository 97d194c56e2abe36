package app.wallpaper;

/**
 * The engine's default returns 0 unread messages and an empty signature.
 */
public interface PhoneInfoProvider {
    public int getUnreadSmsNum();

    public String getSignature();

}
