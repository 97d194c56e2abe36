package app.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table of the app's SQLite database. It is bound to its database by onCreateTables; reads
 * and writes go to the table the Uri names, and observers of that Uri hear of changes.
 */
public abstract class BaseTable implements SqliteSchemaHandler {
    private final TableName table;
    private SQLiteOpenHelper helper;

    protected BaseTable(TableName table) {
        this.table = table;
    }

    @Override
    public TableName getTable() {
        return table;
    }

    /**
     * Creates the table in the helper's database where it does not exist yet and keeps the helper
     * for later reads and writes.
     */
    @Override
    public void onCreateTables(SQLiteOpenHelper helper) {
        this.helper = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' and name = ?",
                new String[] {table.name()}) == 0) {
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade2(db, oldVersion, newVersion);
    }

    public abstract void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

    /** An older schema can't be read, so the table starts again. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** content://(package).data/(table) */
    protected Uri getUri() {
        return Uri.parse("content://" + context().getPackageName() + ".data/" + table.name());
    }

    protected long insert(Uri uri, ContentValues values) {
        return helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
    }

    protected int updateRows(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, where, whereArgs);
    }

    protected Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), columns, selection, selectionArgs,
                null, null, orderBy);
    }

    protected void notifyObservers(Uri uri, ContentObserver observer) {
        context().getContentResolver().notifyChange(uri, observer);
    }

    private static Context context() {
        return ModuleSwitch.getContext();
    }
}
