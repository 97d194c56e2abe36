/*
 * Asks the KeyguardManager system service whether the keyguard is locked; if the service is
 * missing, the answer is false.
 */
package app.wallpaper;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the keyguard covers the screen.
 */
public final class ScreenLockUtil {
    private ScreenLockUtil() {
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
