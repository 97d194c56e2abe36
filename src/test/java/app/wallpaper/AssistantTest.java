/*
 * Runs the assistants from AssistantFactory over a scan folder of "wallpaper-<id>" zip archives. A
 * new archive is unpacked into the resource path, its id becomes current, it is recorded in the
 * paper handler and the file is deleted. An archive for a paper already owned is deleted unopened.
 * A file that is not a zip stays. The second test checks that a favourite id limits the scan to
 * one archive. It also checks that a remote package's assets can supply that archive, through a
 * context whose createPackageContext returns an AssetManager loaded from a hand-made apk zip.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File scan = new File(app.getCacheDir(), "scan");

    /** A zip of name/content pairs. */
    private static File zip(File file, Object... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate name and content, where content is either byte[] or a String
            // turned into bytes. An odd count would fail on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes());
            }
        }
        return file;
    }

    private File archive(String id) throws IOException {
        // Besides "<id>/main.xml", each archive carries "../evil.txt", whose path climbs out of
        // the target folder. assertTaken checks that it is not written there.
        return zip(new File(scan, "wallpaper-" + id + ".selrorix.zip"), id + "/main.xml", "<x/>", "../evil.txt", "x");
    }

    /** Unpacked, applied, and recorded by WallpaperSetTask on the executor. */
    private static void assertTaken(String id) throws InterruptedException {
        // The archive's entry must be unpacked under the resource path.
        assertTrue(new File(PathUtils.getResourcePath(id + "/main.xml")).isFile());
        assertFalse(new File(PathUtils.getResourcePath("../evil.txt")).exists());
        assertEquals(id, WallpaperState.getCurrentId());
        WallpaperResourceManager.MyPaperHandler papers = ModuleSwitch.getWallpaperResourceManager().getMyPaperHandler();
        // Recording happens on an executor, so this polls up to 500 × 10 ms = 5 s before the final
        // assertion.
        for (int i = 0; i < 500 && !papers.contains(id); i++) {
            Thread.sleep(10);
        }
        assertTrue(papers.contains(id));
    }

    @Test
    public void eachAssistantTakesNewArchivesAndOnlyAppliesKnownOnes() throws Exception {
        File known = archive("7");
        // Marks 7 as owned before any scan, so its archive counts as already known.
        ModuleSwitch.getWallpaperResourceManager().getMyPaperHandler().addPaper("7", false);
        for (String id : new String[] {"12", "13"}) {
            File fresh = archive(id);
            // The id picks the factory flag: true for 12, false for 13, so both assistant kinds
            // run.
            AssistantApi assistant = AssistantFactory.createAssistant(id.equals("12"));
            assistant.setScanPath(scan.getPath());
            assistant.setWallpaperFlag(true);
            assistant.start(app, true, false);
            assertTaken(id);
            assertFalse(fresh.exists());
            // The system's chooser gets the request: not pinned to this app.
            assertNull(shadowOf(app).getNextStartedActivity().getPackage());
        }
        // A file that is not a zip fails each try: kept, not applied.
        File bad = new File(scan, "wallpaper-500.selrorix.zip");
        // A file with the archive name pattern but plain-text content.
        Files.write(bad.toPath(), "not a zip".getBytes());
        AssistantApi assistant = AssistantFactory.createAssistant(false);
        assistant.setScanPath(scan.getPath());
        // Logging is turned on and the shadow log is cleared, so the check below sees only what
        // this start writes under "AbstractAssistant".
        LoggerFactory.setLogEnabled(true, null);
        ShadowLog.clear();
        assistant.start(app, true, false);
        assertTrue(bad.exists());
        assertFalse("no id, nothing handled", ShadowLog.getLogsForTag("AbstractAssistant").stream()
                .anyMatch(l -> l.msg.contains("NullPointerException")));
        // Still "13" from the loop, so the bad file changed nothing.
        assertEquals("13", WallpaperState.getCurrentId());
        // The known paper's archive is dropped unopened.
        assertFalse(known.exists());
        // Deleting the known archive unopened means no "7/main.xml" was ever written.
        assertFalse(new File(PathUtils.getResourcePath("7/main.xml")).exists());
    }

    @Test
    public void withAFavouriteOnlyItsArchiveIsTakenFirstFromAPackagesAssets() throws Exception {
        File other = archive("30");
        archive("31");
        AssistantApi assistant = AssistantFactory.createAssistant(false);
        assistant.setScanPath(scan.getPath());
        assistant.setFavoritePaperId("31");
        // This app ships no such asset, so the scan takes the favourite's archive only.
        assistant.setRemotePackage(app.getPackageName());
        // The last flag is true in both starts of this test and false in the first test. Here the
        // favourite's archive is the only one taken.
        assistant.start(app, true, true);
        assertTaken("31");
        // The non-favourite archive 30 stays in the folder.
        assertTrue(other.exists());

        // A theme package that ships the favourite in its assets.
        File apk = zip(new File(app.getCacheDir(), "theme.apk"), "assets/wallpaper-40.selrorix.zip",
                Files.readAllBytes(zip(new File(app.getCacheDir(), "40.zip"), "40/main.xml", "<x/>").toPath()));
        // The apk is a zip holding a zip under "assets/". A fresh AssetManager, built by
        // reflection, is given it as an asset path through addAssetPath.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        // Only createPackageContext is overridden. Any package name and flags give a context whose
        // getAssets returns the manager above.
        Context host = new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String packageName, int flags) {
                return new ContextWrapper(app) {
                    @Override
                    public AssetManager getAssets() {
                        return assets;
                    }
                };
            }
        };
        assistant.setFavoritePaperId("40");
        assistant.setRemotePackage("com.example.theme");
        assistant.start(host, true, true);
        // Id 40 has no file in the scan folder, so passing means it came from the package's
        // assets.
        assertTaken("40");
    }
}
