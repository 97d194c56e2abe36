package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void unzipUnpacksIntoTheResourcePathAndSkipsEntriesThatClimbOut() throws Exception {
        File zip = new File(PathUtils.getScanPath(), "wallpaper-7.selrorix.zip");
        FileUtils.mkdirs(zip.getParentFile());
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("7/scene.xml"));
        out.write("<scene/>".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write(1);
        out.close();

        FileUtils.unzip(zip.getPath());

        assertArrayEquals("<scene/>".getBytes("UTF-8"), FileUtils.readBytes(PathUtils.getResourcePath("7/scene.xml")));
        assertFalse(FileUtils.exists(PathUtils.getPath("escaped.txt")));
        FileUtils.deleteDir(new File(PathUtils.getPath("wallpaper/")));
        assertFalse(FileUtils.exists(PathUtils.getResourcePath("7")));
        assertTrue(FileUtils.exists(zip.getPath()));
    }
}
