/*
 * Push message settings in the "push_message" store. The push frequency is read once and then
 * served from a static field for the rest of the process.
 */
package app.wallpaper;

public class PushMessageStore extends PreferenceBase {

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours.
     */
    private static long defaultFrequency = 6 * 60 * 60 * 1000L;
    /**
     * -1 means not loaded yet; if the stored value is negative, the cache stays negative and every
     * call reads the store again.
     */
    private static long cachedFrequency = -1;

    public PushMessageStore() {
        super("push_message", true);
    }

    public static long getPushFrequency() {
        long ret;
        if (PushMessageStore.cachedFrequency < 0) {
            PushMessageStore.cachedFrequency = new PushMessageStore().getLong("get_push_frequency", defaultFrequency);
            ret = PushMessageStore.cachedFrequency;
        } else {
            ret = cachedFrequency;
        }
        return ret;
    }

    public String getBootLimitTime() {
        return this.getString("boot_limit_time", "600000");
    }

}
