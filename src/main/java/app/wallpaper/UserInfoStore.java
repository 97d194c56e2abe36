/*
 * User and version details in the "userinfo" store. isSoftChanged compares the current full
 * version with the one saveSoftVersion last stored. getDayCount counts distinct calendar days on
 * which it was called, caching the last day and the count in fields after its first read from the
 * store.
 */
package app.wallpaper;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoStore extends PreferenceBase {

    /**
     * Cached copy of "last_day", null until getDayCount first loads it along with lastDayCount.
     */
    private String lastDay;
    private int lastDayCount;

    public UserInfoStore() {
        super("userinfo", true);
    }

    @Deprecated
    public static UserInfoStore getInstance() {
        return new UserInfoStore();
    }

    private Logger logger = LoggerFactory.getLogger(getClass());

    public boolean isSoftChanged() {
        String currentVersion = ModuleSwitch.getDeviceInfo().getFullVersion();
        String savedVersion = getString("wallpaper_soft", null);
        logger.info("soft:{} local_soft:{}", currentVersion, savedVersion);
        // Also true before any version has been saved, since the stored default is null.
        return !currentVersion.equals(savedVersion);
    }

    /**
     * Number of distinct days on which this was called, including today.
     */
    @SuppressLint("SimpleDateFormat")
    public int getDayCount() {
        // Locks on the class, so the read-increment-write never runs concurrently, even across
        // separate instances.
        synchronized (UserInfoStore.class) {
            if (lastDay == null) {
                lastDay = getString("last_day", "");
                lastDayCount = getInt("last_day_count", 0);
            }
            // Days are yyyyMMdd strings in the default time zone, so repeat calls on the same day
            // return the same count. For example, the first call ever returns 1 and the first call
            // on the next day returns 2.
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            if (!today.equals(lastDay)) {
                putString("last_day", today);
                lastDayCount = lastDayCount + 1;
                logger.info("last_day {}, today {}, last_day_count {}, this={}", lastDay, today, lastDayCount, this);
                putInt("last_day_count", lastDayCount);
                lastDay = today;
            }
            return lastDayCount;
        }
    }

    public void saveSoftVersion() {
        putString("wallpaper_soft", ModuleSwitch.getDeviceInfo().getFullVersion());
        putLong("first_time", 0L);
    }

    public String getLocalSoft() {
        return getString("wallpaper_soft", null);
    }

    public String getUid() {
        return getString("uid", null);
    }
    public String getPassword() {
        return this.getString("password", null);
    }
}
