package wallpaper;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Questions about the system keyguard.
 */
public final class KeyguardUtils {

    private KeyguardUtils() {
    }

    /** Whether the system keyguard is protected by a PIN, pattern, password or SIM lock. */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardSecure();
    }
}
