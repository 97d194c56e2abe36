/*
 * Tracks timing state in the "timing_network_preference" store: a first-run timestamp, per-tag
 * registration flags, per-tag last times, and per-tag pairs of boot-relative and wall-clock times.
 * markFirstRunIfAbsent writes the first-run timestamp once, and isFirstRunDue later compares it
 * with a threshold fixed in the constructor. recordTagTime saves a pair that isTagElapsed checks,
 * and unregisterTag clears that pair.
 */
package app.wallpaper;

import android.os.SystemClock;

public class NetworkTimingStore extends PreferenceBase {

	/**
	 * Milliseconds that must pass after the first run: 1 when no cover app is present, otherwise
	 * 600 * 60 * 60 * 1000 = 2,160,000,000, which is 600 hours.
	 */
	private final long firstRunThreshold;
	
	public NetworkTimingStore() {
        super("timing_network_preference", true );

        LauncherInfoStore store = ModuleSwitch.getLauncherInfo();
        if(!store.hasCoverApp()) {
            firstRunThreshold = 1;
        } else {
			firstRunThreshold = 600 * 60 * 60 * 1000L;
		}
    }

	public void markFirstRunIfAbsent() {
		// -1 stands for "never written", so only the first call stores a time and later calls keep
		// it.
		long time = getLong("timer_first_run_time", -1);
		if(time < 0) {
			putLong("timer_first_run_time", System.currentTimeMillis());
		}
	}

	public boolean isFirstRunDue() {
		long current = System.currentTimeMillis();
		long firstRunTime = getLong("timer_first_run_time", -1);
		// Stays false until markFirstRunIfAbsent has run; with the 1 ms threshold it turns true
		// almost at once after that.
		if(firstRunTime > 0 && current - firstRunTime >= firstRunThreshold) {
			return true;
		}
		return false;
	}

	public boolean isTagElapsed(TimingTag tag) {
		String key = tag.name();
		long elapsedRealtime = getLong("timer_elapsed_tag_" + key, -1L);
		long current = getLong("timer_current_tag_" + key, -1L);
		if (elapsedRealtime >= 0L && current >= 0L) {
			long currentRealtime = SystemClock.elapsedRealtime();
			// Compares how far boot time moved with how far wall time moved since recordTagTime.
			// For example, 60,000 ms on both clocks gives drift 0 and returns true, while a
			// 10-second wall-clock change gives drift 10,000 and returns false. After a reboot
			// elapsedRealtime restarts lower, so the second condition fails.
			long drift = Math.abs(currentRealtime - elapsedRealtime - (System.currentTimeMillis() - current));
            if (drift < 5000L && currentRealtime > elapsedRealtime) {
				return true;
			}
		}
		return false;
	}

	public void recordTagTime(TimingTag tag) {
		String key = String.valueOf(tag);
		putLong("timer_elapsed_tag_" + key, SystemClock.elapsedRealtime());
		putLong("timer_current_tag_" + key, System.currentTimeMillis());
	}

	public void registerTag(TimingTag tag) {
		String key = tag.name();
		putBoolean("timer_reg_tag_" + key, true);
	}
	
	public void unregisterTag(TimingTag tag) {
		String key = tag.name();
		remove("timer_elapsed_tag_" + key);
		remove("timer_current_tag_" + key);
		putBoolean("timer_reg_tag_" + key, false);
	}

	/**
	 * register is the value returned for a tag that was never registered or unregistered.
	 */
	public boolean isTagRegistered(TimingTag tag, boolean register) {
		String key = tag.name();
		return getBoolean("timer_reg_tag_" + key, register);
	}
	
	public void recordLastTime(TimingTag tag) {
		String key = String.valueOf(tag);
		putLong("timer_last_time_" + key, System.currentTimeMillis());
	}

	public long getLastTime(TimingTag tag) {
		String key = String.valueOf(tag);
		// 0 when no time has been recorded for the tag.
		return getLong("timer_last_time_" + key, 0L);
	}
}
