/*
 * Runs one content download per start request, each on its own thread. onStartCommand picks the
 * locale and broadcasts the start; the thread then calls getEventDatabase over JSON-RPC and hands
 * the reply to update. update replaces the rows of each listed table that the reply carries, all
 * in one transaction, so a failure midway keeps the old content.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.model.MySnapEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the event's content in a locale (the LOCALE extra, else the selected one) and replaces
 * the rows of the tables it gets. It broadcasts UPDATE_STARTED, then UPDATE_FINISHED or
 * UPDATE_FAILED.
 */
public class DatabaseUpdateService extends Service {

    private static final String TAG = DatabaseUpdateService.class.getSimpleName();
    public static final String LOCALE = "locale";
    public static final String UPDATE_STARTED = "com.dralatix.quickstart.service.databaseUpdateStarted";
    public static final String UPDATE_FINISHED = "com.dralatix.quickstart.service.databaseUpdateFinished";
    public static final String UPDATE_FAILED = "com.dralatix.quickstart.service.databaseUpdateFailed";
    /** The tables the server's content may replace. */
    private static final String[] TABLES = { "Literal", "Map" };

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or one without LOCALE, falls back to the stored locale.
        final String locale = intent != null && intent.hasExtra(LOCALE) ? intent.getStringExtra(LOCALE)
                : MySnapEvent.getCurrentSnapEventSelectedLocale();
        sendBroadcast(new Intent(UPDATE_STARTED));
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The cast throws if the result is not a JSON object; the catch below turns
                    // that, like any other failure, into UPDATE_FAILED.
                    update((JSONObject) JSONRPCClient.create(Globals.SETTINGS.SERVER_URL).call("getEventDatabase", locale));
                    sendBroadcast(new Intent(UPDATE_FINISHED));
                } catch (Exception e) {
                    Log.e(TAG, "update failed: " + e.getMessage());
                    sendBroadcast(new Intent(UPDATE_FAILED));
                }
                // Reached after success and after failure alike; stopSelf(int) stops the service
                // only if no newer start request has arrived since.
                stopSelf(startId);
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void update(JSONObject content) throws Exception {
        SQLiteDatabase db = Database.getDatabase();
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                JSONArray rows = content.optJSONArray(table);
                // A table absent from the reply keeps its rows; a present but empty array empties
                // its table.
                if (rows != null) {
                    db.delete(table, null, null);
                    for (int index = 0; index < rows.length(); index++) {
                        new ActiveRecord(table, rows.getJSONObject(index)).save();
                    }
                }
            }
            // Reached only when every row was saved; without it, endTransaction rolls back all the
            // deletes and inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
