/*
 * Wraps rows of the MySchedule table built from the server's JSON, and tells whether any rows are
 * stored.
 */
package com.dralatix.quickstart.model;

import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * A session of the logged-in user's schedule: sessionId, title.
 */
public class MySchedule extends ActiveRecord {

    public MySchedule(JSONObject row) {
        super("MySchedule", row);
    }

    /** True once the user's schedule has been downloaded, that is the table holds rows. */
    public static boolean isMyScheduleReadOnce() {
        // Counts rows instead of reading a flag, so emptying the table, as logout does, makes this
        // false again.
        return DatabaseUtils.queryNumEntries(Database.getDatabase(), "MySchedule") > 0;
    }
}
