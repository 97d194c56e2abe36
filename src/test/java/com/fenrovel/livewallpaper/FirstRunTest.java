/*
 * Checks the wallpaper provider's first-run routine across three launches in one Robolectric
 * process. The first launch has an 8x8 blue system wallpaper and a manifest meta-data id of 42. It
 * must save that wallpaper as a "local_" entry with a jpg and the local name as its title, and add
 * both that entry and "42" to the owned list. It must also make "42" current, delete the local
 * folders, and leave main.xml where main.xml.pet was. A repeat with the same version returns false
 * and does nothing. After the version name becomes "3.1", the routine runs again but keeps new
 * ".pet" files.
 */
package com.fenrovel.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;

import app.wallpaper.DefinedXmlStore;
import app.wallpaper.MagazineSource;
import app.wallpaper.ModuleSwitch;
import app.wallpaper.PathUtils;
import app.wallpaper.PetSysStatusStore;
import app.wallpaper.TableName;
import app.wallpaper.UserInfoStore;
import app.wallpaper.WallpaperHost;
import app.wallpaper.WallpaperResIds;
import app.wallpaper.WallpaperState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirstRunTest.SystemWallpaper.class)
public class FirstRunTest {

    /** Robolectric keeps the bitmap set as the system wallpaper but gives no drawable of it. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Reads back the bitmap that setBitmap stored under FLAG_SYSTEM, so the drawable is
            // the one the test installed; with none set it returns null.
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        }
    }

    /**
     * Creates the parent folders before the empty file, so the cleanup checks below can test
     * whether whole folders are gone; a file that already exists is kept unchanged.
     */
    private static File file(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void aNewVersionRecordsTheWallpapersCleansUpAndSavesTheVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WallpaperHost.freshProcess();
        Bundle meta = new Bundle();
        // 42 is the id the assertions later expect as the current wallpaper and in the owned list.
        meta.putInt("wallpaper_resource_id", 42);
        // Puts the meta-data on the application info that the shadow package manager holds for
        // this package.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // The blue bitmap becomes the system wallpaper, which the first run is expected to save
        // under the new local id.
        Bitmap system = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        system.eraseColor(Color.BLUE);
        WallpaperManager.getInstance(app).setBitmap(system);
        // Three files the first run should remove: one under the getPath root, one under the base
        // path, and a ".pet" file whose plain name must exist afterwards.
        File local = file(PathUtils.getPath("local/a.jpg"));
        File baseLocal = file(PathUtils.getBasePath() + "local/b.jpg");
        File pet = file(PathUtils.getPath("wallpaper/9/main.xml.pet"));
        WallpaperProvider provider = ModuleSwitch.getWallpaperProvider();

        // True means the saved version differed from the running one, so the first-run work ran.
        assertTrue(provider.handleFirstRun());
        MagazineSource table = (MagazineSource) ModuleSwitch.getDatabaseManager().getDatabase(TableName.wallpaper);
        String localId = DefinedXmlStore.getInstance().getString("local_wallpaper_id", null);
        assertTrue(localId.startsWith("local_"));
        assertEquals(app.getString(WallpaperResIds.wallpaper_local_name), table.findOrCreate(localId).getTitle());
        assertTrue(new File(PathUtils.getPath("wallpaper/" + localId + ".jpg")).isFile());
        assertTrue(ModuleSwitch.getPaperProvider().getMyPaperHandler().contains(localId));
        assertTrue(ModuleSwitch.getPaperProvider().getMyPaperHandler().contains("42"));
        assertEquals("42", WallpaperState.getCurrentId());
        assertTrue(PetSysStatusStore.getInstance().isSavedCurrentWallpaper());
        // The parent folders, not only the files, are expected to be deleted.
        assertFalse(local.getParentFile().exists());
        assertFalse(baseLocal.getParentFile().exists());
        assertFalse(pet.exists());
        assertTrue(new File(PathUtils.getPath("wallpaper/9/main.xml")).isFile());
        assertFalse(UserInfoStore.getInstance().isSoftChanged());

        // The same version again: nothing is done.
        File again = file(PathUtils.getPath("local/c.jpg"));
        // The saved version now equals the running one, so nothing runs and c.jpg survives.
        assertFalse(provider.handleFirstRun());
        assertTrue(again.exists());

        // A later version after this one, not an old 2.x: its ".pet" files stay as they are.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1";
        File newer = file(PathUtils.getPath("wallpaper/9/other.xml.pet"));
        assertTrue(provider.handleFirstRun());
        assertTrue(newer.exists());
    }
}
