/*
 * Keeps wallpaper rows of id and title in SQLite behind a write buffer. save only records the
 * object in memory, findOrCreate looks in that buffer before querying, and flush writes the whole
 * buffer in one transaction. Callers therefore need save, then flush, for a change to reach the
 * database; until then it is visible only through this instance.
 */
package app.wallpaper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import wallpaper.WallpaperRecord;

/**
 * The wallpaper table. Saved records are held until flush writes them in one transaction; a
 * record saved but not flushed is already found by findOrCreate.
 */
class WallpaperTable implements MagazineSource {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";

    private final Logger logger = LoggerFactory.getLogger(WallpaperTable.class);
    private final SQLiteOpenHelper helper;
    /**
     * Keyed by id, so saving two records with one id keeps only the later object, in the position
     * of the first save; flush writes them in that order.
     */
    private final Map<String, WallpaperRecord> pending = new LinkedHashMap<String, WallpaperRecord>();

    WallpaperTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName.wallpaper.name() + " (" + COLUMN_ID
                + " TEXT PRIMARY KEY, " + COLUMN_TITLE + " TEXT)");
    }

    @Override
    public synchronized WallpaperRecord findOrCreate(String id) {
        // Checked before the database so an edited but unflushed record is returned, not the older
        // stored row.
        WallpaperRecord record = pending.get(id);
        if (record != null) {
            return record;
        }
        // For an id with no row the record keeps only its id and no title; nothing is inserted
        // until it is saved and flushed.
        record = new WallpaperRecord(id);
        Cursor cursor = helper.getReadableDatabase().query(TableName.wallpaper.name(),
                new String[]{COLUMN_TITLE}, COLUMN_ID + " = ?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                record.setTitle(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return record;
    }

    @Override
    public synchronized void save(WallpaperRecord record) {
        pending.put(record.getId(), record);
    }

    @Override
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (WallpaperRecord record : pending.values()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, record.getId());
                values.put(COLUMN_TITLE, record.getTitle());
                // The id is the primary key, so an existing row with the same id is replaced, not
                // duplicated.
                db.insertWithOnConflict(TableName.wallpaper.name(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            logger.debug("flush {} records", pending.size());
            // Cleared only after every insert ran; if one throws, setTransactionSuccessful is
            // skipped, endTransaction rolls the batch back, and the records stay pending for the
            // next flush.
            pending.clear();
        } finally {
            db.endTransaction();
        }
    }
}
