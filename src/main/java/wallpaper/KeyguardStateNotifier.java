package wallpaper;

import android.content.Intent;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.ModuleSwitch;

/**
 * Tells the host's system keyguard, by broadcast, the state flags the lock screen asks for (for a
 * while) and that the lock screen was unlocked.
 */
public final class KeyguardStateNotifier {
    private static final String ACTION_KEYGUARD_STATE = "com.selrorix.action.KEYGUARD_STATE";
    private static final String ACTION_KEYGUARD_UNLOCKED = "com.selrorix.action.KEYGUARD_UNLOCKED";

    private static final KeyguardStateNotifier instance = new KeyguardStateNotifier();

    private Logger logger = LoggerFactory.getLogger(KeyguardStateNotifier.class);

    private KeyguardStateNotifier() {
    }

    public static KeyguardStateNotifier getInstance() {
        return instance;
    }

    public void notifyState(int state, int durationMillis) {
        logger.debug("notifyState state = {} duration = {}", state, durationMillis);
        Intent intent = new Intent(ACTION_KEYGUARD_STATE);
        intent.putExtra("state", state);
        intent.putExtra("duration", durationMillis);
        ModuleSwitch.getContext().sendBroadcast(intent);
    }

    public void notifyUnlocked() {
        logger.debug("notifyUnlocked");
        ModuleSwitch.getContext().sendBroadcast(new Intent(ACTION_KEYGUARD_UNLOCKED));
    }
}
