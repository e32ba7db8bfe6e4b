/*
 * Holds a row's columns as ContentValues, filled from a cursor's current row or from a JSON
 * object. save writes them, through the shared Database, into the table given at construction.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One row of a table of the event's database.
 */
public class ActiveRecord {

    private final String table;
    private final ContentValues values = new ContentValues();

    public ActiveRecord(String table, Cursor cursor) {
        this.table = table;
        DatabaseUtils.cursorRowToContentValues(cursor, values);
    }

    /** A row from the server: each of the object's keys is a column. */
    public ActiveRecord(String table, JSONObject row) {
        this.table = table;
        for (Iterator<String> keys = row.keys(); keys.hasNext();) {
            String key = keys.next();
            // Every value is stored as text, so the JSON number 3 becomes "3" and a nested object
            // becomes its JSON text.
            values.put(key, row.optString(key));
        }
    }

    public String getString(String column) {
        return values.getAsString(column);
    }

    /** Inserts the row, replacing the one with the same key. */
    public void save() {
        // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key, then inserts
        // this one.
        Database.getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void invalidate() {
        // Empties every column, so getString then returns null for all of them.
        values.clear();
    }
}
