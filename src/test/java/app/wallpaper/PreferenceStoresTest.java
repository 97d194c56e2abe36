/*
 * Exercises the app's preference-backed stores on a fresh Robolectric app per test. Values are
 * read back through new instances or getInstance(), showing they live in the stores' files rather
 * than in one object. Covered are launcher and first-run flags, the day counter and saved version,
 * network timing tags, and key isolation between stores that share key names.
 */
package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The stores keep their values in their own SharedPreferences files of the running app. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {

    @Test
    public void petSysStatusKeepsLegalLaunchersNewestFirstAndFirstRun() {
        PetSysStatusStore store = PetSysStatusStore.getInstance();
        assertTrue(store.isFirstRun());
        store.addLegalLauncher("com.a");
        store.addLegalLauncher("com.b");
        store.addLegalLauncher("com.a");
        // A repeated launcher moves to the front instead of being listed twice: a, b, a yields b,
        // a.
        assertArrayEquals(new String[] {"com.b", "com.a"}, new PetSysStatusStore().getLegalLaunchers());
        store.clearFirstRun();
        assertFalse(PetSysStatusStore.getInstance().isFirstRun());
        // On a fresh install, hasFirstInstalledInSdcard is false while isFirstInstalledInSdcard is
        // true.
        assertFalse(store.hasFirstInstalledInSdcard());
        assertTrue(store.isFirstInstalledInSdcard());
    }

    @Test
    public void userInfoCountsOneDayAndNoticesTheSavedVersion() {
        UserInfoStore store = UserInfoStore.getInstance();
        // On the first day the count is 1, and a second read on the same day leaves it at 1.
        assertEquals(1, store.getDayCount());
        assertEquals(1, UserInfoStore.getInstance().getDayCount());
        // With no saved version the software counts as changed; saving the current version clears
        // that.
        assertTrue(store.isSoftChanged());
        store.saveSoftVersion();
        assertFalse(UserInfoStore.getInstance().isSoftChanged());
    }

    @Test
    public void networkTimingTagsElapseOnlyWhileRecorded() {
        NetworkTimingStore store = new NetworkTimingStore();
        assertFalse(store.isTagElapsed(TimingTag.plugin_update));
        store.recordTagTime(TimingTag.plugin_update);
        // Robolectric's clock is moved on one second so the recorded time lies in the past.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(store.isTagElapsed(TimingTag.plugin_update));

        assertFalse(store.isTagRegistered(TimingTag.plugin_update, false));
        store.registerTag(TimingTag.plugin_update);
        assertTrue(store.isTagRegistered(TimingTag.plugin_update, false));
        // Unregistering also drops the recorded time: afterwards the tag is not elapsed, and
        // isTagRegistered with true reports false.
        store.unregisterTag(TimingTag.plugin_update);
        assertFalse(store.isTagElapsed(TimingTag.plugin_update));
        assertFalse(store.isTagRegistered(TimingTag.plugin_update, true));

        assertFalse(store.isFirstRunDue());
        // Recording the last time makes getLastTime positive for that tag.
        store.recordLastTime(TimingTag.plugin_update);
        assertTrue(store.getLastTime(TimingTag.plugin_update) > 0);
    }

    @Test
    public void storesWithTheSameKeysStayApart() {
        LockscreenStore lockscreen = new LockscreenStore();
        assertTrue(lockscreen.setCurrentLockscreen("lock-7"));
        assertTrue(lockscreen.setShellLockEnable(true));
        assertEquals("lock-7", new LockscreenStore().getCurrentLockscreen());
        assertTrue(new LockscreenStore().isShellLockEnable());
        // SimpleKeyStore gives an empty string for the same key, so the two stores do not share
        // values.
        assertEquals("", new SimpleKeyStore().getCurrentLockscreen());

        DefinedXmlStore.getInstance().putValue("local_wallpaper_id", "42");
        assertEquals("42", DefinedXmlStore.getInstance().getString("local_wallpaper_id", null));
        // A value put in DefinedXmlStore is not visible through DataStore.
        assertFalse(DataStore.getInstance().contains("local_wallpaper_id"));

        new InstallStore().setDownloadId("com.a", "9");
        // The key is the package name followed by downloadId, so com.a gives com.adownloadId.
        assertEquals("9", new InstallStore().getString("com.adownloadId", null));
        new MagazineGuideStore().setMagazineRead("m1", true);
        assertTrue(new MagazineGuideStore().getBoolean("MAGAZINE_ID_IS_MAGAZINE" + "m1", false));
        assertEquals("", new DownloadNotifyStore().getFromAction("5"));
        // The default push frequency is six hours in milliseconds, 21600000; the boot limit comes
        // back as a string.
        assertEquals(6 * 60 * 60 * 1000L, PushMessageStore.getPushFrequency());
        assertEquals("600000", new PushMessageStore().getBootLimitTime());
    }
}
