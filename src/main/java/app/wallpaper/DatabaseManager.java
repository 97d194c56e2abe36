/*
 * Hands out table objects by TableName. The single SQLiteOpenHelper for wallpaper.db and the
 * wallpaper table are created on the first request and cached for later calls.
 */
package app.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's database and the tables kept in it, found by their TableName.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "wallpaper.db";
    private static final int DATABASE_VERSION = 1;

    private final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);
    /**
     * Filled lazily by getDatabase; only the wallpaper entry is ever added.
     */
    private final Map<TableName, Object> tables = new EnumMap<TableName, Object>(TableName.class);
    private SQLiteOpenHelper helper;

    /** The table of that name, or null for a table this app does not keep. */
    public synchronized Object getDatabase(TableName name) {
        Object table = tables.get(name);
        // Any other name returns null without creating the helper or opening the database.
        if (table == null && name == TableName.wallpaper) {
            table = new WallpaperTable(getHelper());
            tables.put(name, table);
        }
        return table;
    }

    private SQLiteOpenHelper getHelper() {
        if (helper == null) {
            Context context = ModuleSwitch.getAppContext();
            // onCreate runs only when the file has no database yet; the upgrade hook does nothing.
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    logger.info("create table {}", TableName.wallpaper);
                    WallpaperTable.createTable(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
