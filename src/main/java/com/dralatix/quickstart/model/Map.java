/*
 * Wraps rows of the Map table; getAllMap returns an open cursor over every row and column, and the
 * caller must close it.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * An interactive map of the event: name, url.
 */
public class Map extends ActiveRecord {

    public Map(Cursor cursor) {
        super("Map", cursor);
    }

    public static Cursor getAllMap() {
        return Database.getDatabase().query("Map", null, null, null, null, null, null);
    }
}
