package wallpaper;

/**
 * The key a client of the wallpaper service registers its binder under (setClient). The lock
 * screen running in another app's process (LockScreenProviderFor3Part) is from_other_app_client.
 */
public enum ClientType {
    from_other_app_client
}
