/*
 * Schema callbacks for one TableName: creating its tables and handling upgrades and downgrades
 * between version numbers.
 */
package app.wallpaper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public interface SqliteSchemaHandler {

    TableName getTable();

    void onCreate(SQLiteDatabase db);

    void onCreateTables(SQLiteOpenHelper helper);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
