package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectManagerTest {
    private static final String PATH = "/sdcard/selrorix/fx/click.ogg";

    @Test
    public void firstPlayWaitsForTheLoadThenPlaysStopsAndReleases() throws Exception {
        final SoundEffectManager sounds = new SoundEffectManager(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "soundPool"));

        Future<Integer> first = Executors.newSingleThreadExecutor().submit(() -> sounds.playEffect(PATH, true));
        long deadline = System.currentTimeMillis() + 5000;
        while (sounds.pendingPlays.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse("the play waits for the load", first.isDone());
        pool.notifyPathLoaded(PATH, true);
        int stream = first.get(5, TimeUnit.SECONDS);
        assertTrue(stream > 0);
        assertTrue(pool.wasPathPlayed(PATH));
        ShadowSoundPool.Playback played = pool.getPathPlaybacks(PATH).get(0);
        assertEquals(-1, played.loop);
        assertEquals(0.5f, played.leftVolume, 0f);

        // Loaded now: the second play starts at once, at the clamped volume.
        sounds.setVolume(1.4f);
        assertEquals(1f, sounds.getVolume(), 0f);
        sounds.playEffect(PATH, false);
        assertEquals(2, pool.getPathPlaybacks(PATH).size());
        assertEquals(1f, pool.getPathPlaybacks(PATH).get(1).rightVolume, 0f);
        sounds.setVolume(-0.2f);
        assertEquals(0f, sounds.getVolume(), 0f);

        sounds.pauseEffect(stream);
        sounds.resumeEffect(stream);
        sounds.stopEffect(stream);
        sounds.stopAllEffects();
        sounds.release();
        assertEquals(0.5f, sounds.getVolume(), 0f);
        // The released pool's sound ids are gone: the next play loads again.
        assertEquals(-1, sounds.loadSound("fx/missing.ogg"));
    }
}
