/*
 * Keeps the downloaded categories and their stickers in two SQLite tables and offers thin insert,
 * update and query calls over them. SQLiteOpenHelper runs onCreate the first time the file is
 * opened and onUpgrade when the version rises. Every call opens the same database through
 * getWritableDatabase or getReadableDatabase, so all callers share one file.
 */
package com.apps.hp.FancySticker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the downloaded sticker categories (sticker_master) and their stickers
 * (tbl_sticker). Column names are the ones MyDownloadService writes and the activities read.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stickers.db";
    /**
     * Raising this makes onUpgrade run on existing installs, and onUpgrade empties both tables.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a key or a unique constraint, so inserting the same id twice gives two
        // rows; keeping one row per id is up to callers, which can use updateRowData instead.
        db.execSQL("CREATE TABLE sticker_master (stickercat_id INTEGER, stickercat_name TEXT, "
                + "stickercat_ispaid INTEGER, stickercat_price TEXT, stickercat_share INTEGER, stickercat_url TEXT, "
                + "stickercat_updatedDate TEXT, stickercat_createdDate TEXT, stickercat_package TEXT)");
        db.execSQL("CREATE TABLE tbl_sticker (sticker_id TEXT, sticker_ispaid TEXT, sticker_price TEXT, "
                + "sticker_url TEXT, stickercat_id TEXT, sticker_cat_updated_date TEXT, sticker_cat_created_date TEXT, "
                + "sticker_package TEXT, isPurchased TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sticker_master");
        db.execSQL("DROP TABLE IF EXISTS tbl_sticker");
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insertData(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * Returns how many rows matched the where clause, so 0 means nothing was changed.
     */
    public int updateRowData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /** Rows of the table whose column equals the value, which is bound as a parameter. */
    public Cursor getTableDataById(String table, String column, String value) {
        // Against an INTEGER column SQLite converts the bound text, so a value of "2" finds
        // stickercat_id 2; the caller gets an open cursor and has to close it.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public Cursor getDataOfTable(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }
}
