package com.selrorix.main.lockscreen.vendor;

/**
 * The handler for hosts with no vendor quirks: the plain handler (every call goes to
 * LockScreenManager, screen off pauses and screen on resumes), which the Meizu handler already is.
 */
public class CommonLockScreenHandler extends MeizuLockScreenHandler {
}
