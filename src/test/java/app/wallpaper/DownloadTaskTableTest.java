/*
 * Tests DownloadTaskTable on a real SQLite file under Robolectric. The helper opens "tasks.db" at
 * version 37 with empty onCreate and onUpgrade, so the table code alone creates and alters the
 * downloadtask table. One test saves, updates and reads back a record by hash, then reopens the
 * same file to show that rows survive. The other builds an older table by hand and runs onUpgrade
 * from versions 20 and 19.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** Download task records in the downloadtask table over SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTableTest {
    private SQLiteOpenHelper helper;
    private final DownloadTaskTable table = new DownloadTaskTable();

    @Before
    public void setUp() {
        // Version 37 matches the target version the upgrade test passes to onUpgrade.
        helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "tasks.db", null, 37) {
            @Override public void onCreate(SQLiteDatabase db) { }
            @Override public void onUpgrade(SQLiteDatabase db, int o, int n) { }
        };
    }

    /**
     * Fills scalar fields and the nested file, zip and horizontal-file parts, so the read-back
     * covers the columns for the nested objects.
     */
    private static CustomerDownloadTaskData record(String id, String hash) {
        CustomerDownloadTaskData d = new CustomerDownloadTaskData();
        d.setId(id);
        d.setHash(hash);
        d.setName("Sea");
        d.setLike("yes");
        d.setStatus("3");
        d.setRetryName("r1");
        d.setVersion("5");
        d.getFile().setPath("/sdcard/a.zip");
        d.getFile().setLength("1200");
        d.getZip().setUrl("http://localhost/z.zip");
        d.getHorizontalFile().setHash("h-hash");
        return d;
    }

    @Test
    public void savesUpdatesAndReadsRecordsByHash() {
        table.onCreateTables(helper);
        CustomerDownloadTaskData d = record("7", "abc");

        // The first save of a new hash returns 1; saving the same record again returns 2.
        assertEquals(1, table.saveOrUpdate(d));
        d.setName("Sky");
        assertEquals(2, table.saveOrUpdate(d));
        d.setIsComplete("1");
        d.setLike("1");
        // update returns 1 here, one changed row.
        assertEquals(1, table.update(d));

        CustomerDownloadTaskData r = table.queryByHash("abc");
        assertEquals("7", r.getId());
        assertEquals("Sky", r.getName());
        assertEquals("1", r.getLike());
        assertEquals("1", r.getIsComplete());
        assertEquals("3", r.getStatus());
        assertEquals("r1", r.getRetryName());
        assertEquals("5", r.getVersion());
        assertEquals("/sdcard/a.zip", r.getFile().getPath());
        assertEquals("1200", r.getFile().getLength());
        assertEquals("http://localhost/z.zip", r.getZip().getUrl());
        assertEquals("h-hash", r.getHorizontalFile().getHash());
        // An unknown hash gives null, not an empty record.
        assertNull(table.queryByHash("nope"));
        // The three writes above must leave at least three change notifications on the content
        // resolver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getNotifiedUris().size() >= 3);
        // The app starts again on the same database: the records stay.
        DownloadTaskTable again = new DownloadTaskTable();
        // setUp makes a new helper on the same file name, so the second table instance must find
        // the earlier row rather than recreate the table.
        setUp();
        again.onCreateTables(helper);
        assertEquals("Sky", again.queryByHash("abc").getName());
    }

    @Test
    public void upgradeAddsTheLaterColumnsAndKeepsRows() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // a version-20 table; the upgrade only adds the columns that came later
        db.execSQL("create table downloadtask (_id int primary key, _hash varchar(32), _name varchar(600))");
        db.execSQL("insert into downloadtask (_id, _hash, _name) values (?, ?, ?)", new Object[] {"9", "old", "Dune"});

        table.onUpgrade(db, 20, 37);
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(downloadtask)", null)) {
            while (c.moveToNext()) columns.add(c.getString(1));
        }
        for (String col : new String[] {"_is_complete", "_like", "_status", "_version", "_horizontal_file_path",
                "_horizontal_file_url", "_horizontal_file_length", "_horizontal_file_hash", "_retry_time", "_retry_name"}) {
            assertTrue(col + " in " + columns, columns.contains(col));
        }
        try (Cursor c = db.rawQuery("select _name from downloadtask where _hash = ?", new String[] {"old"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Dune", c.getString(0));
        }

        // up to version 19 the table is made again from scratch
        table.onUpgrade(db, 19, 37);
        // A count of 0 shows that the old row was dropped along with the table.
        try (Cursor c = db.rawQuery("select count(*) from downloadtask", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
