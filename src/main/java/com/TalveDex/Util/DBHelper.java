/*
 * Holds recorded messages in one SQLite table as JSON text until the collector takes them.
 * TalveDexCore inserts through keep, reads the whole table in id order through kept, and deletes
 * everything up to the last id it posted through remove.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database that keeps each recorded message until the collector has it.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper dbHelper;

    private final Context context;

    private DBHelper(Context context) {
        super(context, "talvedex.db", null, 1);
        this.context = context;
    }

    /**
     * Opens the database of the app that context belongs to, once per app.
     */
    public static synchronized void createDBHelper(Context context) {
        Context app = context.getApplicationContext();
        // Reopened only for a different application context; the old helper is closed first so its
        // connection is released.
        if (dbHelper == null || dbHelper.context != app) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            dbHelper = new DBHelper(app);
        }
    }

    public static DBHelper getDBHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id after deletes, so a row kept later always has a higher
        // id than any row removed by remove(lastId).
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void keep(String body) {
        // The body is bound as an argument, so quotes in the JSON need no escaping.
        getWritableDatabase().execSQL("INSERT INTO message (body) VALUES (?)", new Object[] {body});
    }

    /**
     * The kept messages, oldest first: columns id and body.
     */
    public Cursor kept() {
        // The caller must close the returned cursor.
        return getReadableDatabase().rawQuery("SELECT id, body FROM message ORDER BY id", null);
    }

    /**
     * Forgets the messages up to lastId, which the collector has.
     */
    public void remove(long lastId) {
        getWritableDatabase().execSQL("DELETE FROM message WHERE id <= ?", new Object[] {lastId});
    }
}
