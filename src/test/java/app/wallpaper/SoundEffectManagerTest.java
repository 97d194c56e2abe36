/*
 * Tests SoundEffectManager against Robolectric's SoundPool shadow. A first play of a path that is
 * not loaded yet is run on its own thread and must not finish until the shadow reports that load;
 * then the loop and volume passed to the pool, volume clamping, the stream controls and release
 * are checked. The nested shadow sends loads from an asset descriptor to the shadow's path loader,
 * so asset samples get ids as file paths do. The second test checks that asking twice for the same
 * asset gives the same id.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundEffectManagerTest.AssetSoundPool.class)
public class SoundEffectManagerTest {
    /** Robolectric's SoundPool loads paths only; this lets it load an asset as a device does. */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor asset, int priority) {
            // The fake path is keyed on the descriptor's start offset, so assets at different
            // offsets get different paths, and the shadow's path loader returns an id for them as
            // it does for real paths.
            return load("asset@" + asset.getStartOffset(), priority);
        }
    }

    @Test
    public void firstPlayWaitsForTheLoadThenPlaysStopsAndReleases() throws Exception {
        String path = "/sdcard/selrorix/fx/click.ogg";
        SoundEffectManager sounds = new SoundEffectManager(RuntimeEnvironment.getApplication());
        // The manager's SoundPool is private, so it is read by field name; renaming that field
        // breaks this line.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "soundPool"));
        // A preloaded sample that no play waits for leaves the next play waiting for its own load.
        sounds.getSoundId("/sdcard/selrorix/fx/ping.ogg");
        pool.notifyPathLoaded("/sdcard/selrorix/fx/ping.ogg", true);
        // The play runs on a second thread because it waits for its load, and the test thread has
        // to stay free to send that load notice.
        Future<Integer> first = Executors.newSingleThreadExecutor().submit(() -> sounds.playEffect(path, true));
        // Polls up to 500 times at 10 ms, about five seconds, until the play is registered as
        // pending, so the notice below is not sent before the play starts waiting.
        for (int i = 0; i < 500 && sounds.pendingPlays.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertFalse("the play waits for the load", first.isDone());
        pool.notifyPathLoaded(path, true);
        int stream = first.get(5, TimeUnit.SECONDS);
        assertTrue("the stream its load started", stream > 0);
        // A loop value of -1 makes SoundPool repeat forever, matching the true passed as the loop
        // flag; 0.5 is the starting volume, which reads back again after release.
        assertEquals(-1, pool.getPathPlaybacks(path).get(0).loop);
        assertEquals(0.5f, pool.getPathPlaybacks(path).get(0).leftVolume, 0f);

        // The volume is clamped to the range 0 to 1: 1.4 reads back as 1 and is used for the next
        // play, and -0.2 reads back as 0.
        sounds.setVolume(1.4f);
        assertEquals(1f, sounds.getVolume(), 0f);
        sounds.playEffect(path, false);
        assertEquals(1f, pool.getPathPlaybacks(path).get(1).rightVolume, 0f);
        sounds.setVolume(-0.2f);
        assertEquals(0f, sounds.getVolume(), 0f);
        sounds.pauseEffect(stream);
        sounds.resumeEffect(stream);
        sounds.stopEffect(stream);
        sounds.stopAllEffects();
        sounds.release();
        // After release the volume is back at its 0.5 start, and loading an asset that does not
        // exist returns -1.
        assertEquals(0.5f, sounds.getVolume(), 0f);
        assertEquals(-1, sounds.loadSound("fx/missing.ogg"));
    }

    @Test
    public void anAssetLoadsOnce() {
        SoundEffectManager sounds = new SoundEffectManager(RuntimeEnvironment.getApplication());
        int id = sounds.getSoundId("default_wallpaper.jpg");
        assertTrue(id > 0);
        assertEquals(id, sounds.getSoundId("default_wallpaper.jpg"));
    }
}
