/*
 * Keeps the login state, the token and a pending-download flag for the user's schedule in the
 * default shared preferences. login stores the token and raises both flags. logout clears all
 * three and deletes the MySchedule rows, so MySchedule.isMyScheduleReadOnce turns false as well.
 * The getters default to logged out, no token and no pending download.
 */
package com.dralatix.quickstart.model;

import android.content.Context;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The user logged in to the event's server, kept in the shared preferences.
 */
public class User {

    private static final String LOGGED_IN = "userLoggedIn";
    private static final String TOKEN = "userAuthenticationToken";
    /**
     * Raised by login so the schedule is fetched afresh; only setUserShouldDownloadMySchedule or
     * logout clear it.
     */
    private static final String DOWNLOAD_MY_SCHEDULE = "userShouldDownloadMySchedule";

    /** Stores the token the server gave; the user's schedule is to be downloaded. */
    public static void login(String token) {
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, TOKEN, token);
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, LOGGED_IN, true);
        setUserShouldDownloadMySchedule(true);
    }

    public static boolean getUserLoggedIn() {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, LOGGED_IN, false);
    }

    public static String getUserAuthenticationToken() {
        return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, TOKEN, null);
    }

    public static boolean getUserShouldDownloadMySchedule() {
        return QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, DOWNLOAD_MY_SCHEDULE, false);
    }

    public static void setUserShouldDownloadMySchedule(boolean value) {
        QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, DOWNLOAD_MY_SCHEDULE, value);
    }

    /** Forgets the user, and the user's schedule. */
    public static void logout(Context context) {
        // Uses the caller's context while the other methods use Globals.context; any context of
        // the same app reaches the same default preferences file.
        QMSharedPreferenceUtility.putBooleanSharedPreferences(context, LOGGED_IN, false);
        QMSharedPreferenceUtility.putStringSharedPreferences(context, TOKEN, null);
        QMSharedPreferenceUtility.putBooleanSharedPreferences(context, DOWNLOAD_MY_SCHEDULE, false);
        Database.getDatabase().delete("MySchedule", null, null);
    }
}
