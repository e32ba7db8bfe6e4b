/*
 * Wraps rows of the Literal table and looks one up by key; getLiteralStringByKey reduces that
 * lookup to the value column, or null.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A label or text of the event, in the selected locale: key, value, AndroidStr.
 */
public class Literal extends ActiveRecord {

    public Literal(Cursor cursor) {
        super("Literal", cursor);
    }

    public static Literal getLiteralByKey(String key) {
        // The key is bound as a parameter; if keys repeat, only the first row the query returns is
        // used.
        Cursor cursor = Database.getDatabase().rawQuery("SELECT * FROM Literal WHERE key = ?", new String[] { key });
        try {
            return cursor.moveToFirst() ? new Literal(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getLiteralStringByKey(String key) {
        Literal literal = getLiteralByKey(key);
        return literal == null ? null : literal.getString("value");
    }
}
