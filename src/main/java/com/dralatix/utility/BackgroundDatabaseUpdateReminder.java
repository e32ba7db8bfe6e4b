/*
 * Keeps one shared instance, whose context is replaced on every getInstance call, and uses it to
 * start DatabaseUpdateService with a locale.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;

public class BackgroundDatabaseUpdateReminder {

    private static BackgroundDatabaseUpdateReminder instance;

    private Context context;

    /**
     * @param context a context, or null for Globals.context
     */
    public static synchronized BackgroundDatabaseUpdateReminder getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundDatabaseUpdateReminder();
        }
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold an activity alive; null falls back to Globals.context.
        instance.context = context == null ? Globals.context : context.getApplicationContext();
        return instance;
    }

    public void forceUpdate() {
        // Passes the locale stored at the time of the call.
        forceUpdate("", "", MySnapEvent.getCurrentSnapEventSelectedLocale(), false);
    }

    public void forceUpdate(String title, String message, String locale, boolean silent) {
        context.startService(new Intent(context, DatabaseUpdateService.class).putExtra(DatabaseUpdateService.LOCALE, locale));
    }
}
