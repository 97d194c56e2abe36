// Stand-in for the maker's module framework interface (not available): what a third-party lock-screen
// host hands the lock module: the unlock itself and the host's unlock sound and vibrate settings.
package com.selrorix.plugin.module;

public interface IUnlockHandlerFor3Part {
    void unlock(int unlockType);

    boolean isVibrateOn();

    boolean isSoundOn();

    Object handleCommonEventFromModulePlugin(String key, Object... objects);
}
