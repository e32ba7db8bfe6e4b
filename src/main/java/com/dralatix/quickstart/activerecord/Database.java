/*
 * Keeps one open SQLiteDatabase at a time: getInstance opens again only when the path changes, and
 * each opening runs every statement of assets/schema.sql. getDatabase, which ActiveRecord uses,
 * always asks for the default name, so after getInstance with another name it switches back to the
 * default file.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.configuration.Globals;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The event's database, Globals.CUSTOM.DB_LOCATION + name; its tables come from assets/schema.sql.
 */
public class Database {

    private static final String DEFAULT_NAME = "ConferenceDB_Default.db";
    private static Database instance;

    private final String path;
    private final SQLiteDatabase database;

    private Database(Context context, String path) {
        this.path = path;
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        try (InputStream in = context.getAssets().open("schema.sql")) {
            // The \A delimiter reads the whole asset as one token; splitting on ';' means no
            // statement may hold a semicolon inside a string or a trigger body.
            for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                // Skips the blank piece after the final ';'.
                if (!statement.trim().isEmpty()) {
                    // The schema runs on every opening, so its statements must be safe to repeat,
                    // as CREATE TABLE IF NOT EXISTS is.
                    database.execSQL(statement);
                }
            }
        } catch (Exception e) {
            // When this throws, instance keeps its old value, since the assignment in getInstance
            // never happens.
            throw new IllegalStateException("assets/schema.sql cannot be run", e);
        }
    }

    /**
     * Opens the database of that name (null for the default one), creating its tables, and
     * keeps it open for the models.
     */
    public static synchronized Database getInstance(Context context, String name) {
        String path = Globals.CUSTOM.DB_LOCATION + (name == null ? DEFAULT_NAME : name);
        // For example, name "a.db" followed by null opens twice, the second time
        // ConferenceDB_Default.db.
        if (instance == null || !instance.path.equals(path)) {
            instance = new Database(context, path);
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        return getInstance(Globals.context, null).database;
    }
}
