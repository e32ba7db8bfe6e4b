/*
 * The Application subclass whose onCreate fills the static fields that other classes read, so they
 * are set before any activity or service runs. It loads config.json into CONFIG, copies a few keys
 * into SETTINGS and QMSnapEvent.APPLICATION, and makes sure the database folder exists for
 * Database.
 */
package com.dralatix.quickstart.configuration;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The application: reads assets/config.json once, when the process starts.
 */
public class Globals extends Application {

    /**
     * The application context, kept so static helpers such as Database.getDatabase and
     * isOnline(null) work without a context of their own.
     */
    public static Context context;
    /** The whole of config.json, for the classes that read their own keys from it. */
    public static JSONObject CONFIG;

    public static class SETTINGS {
        public static boolean INTERACTIVE_MAP_ENABLED;
        public static String SERVER_URL;
    }

    public static class CUSTOM {
        /** The app's database folder, ending in '/'. */
        public static String DB_LOCATION;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try (InputStream in = getAssets().open("config.json")) {
            // Reads the whole asset as one token; a broken or missing file stops the app at start.
            CONFIG = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("assets/config.json cannot be read", e);
        }
        SETTINGS.INTERACTIVE_MAP_ENABLED = CONFIG.optBoolean("interactiveMapEnabled");
        SETTINGS.SERVER_URL = CONFIG.optString("serverUrl");
        QMSnapEvent.APPLICATION.EVENT_DATE = CONFIG.optString("eventDate");
        QMSnapEvent.APPLICATION.EVENT_LOCATION = CONFIG.optString("eventLocation");
        // getDatabasePath of any name gives a file inside the databases folder, and only that
        // folder is used.
        File databases = getDatabasePath("x").getParentFile();
        databases.mkdirs();
        CUSTOM.DB_LOCATION = databases.getPath() + "/";
    }

    /**
     * @param inContext a context, or null for Globals.context
     */
    public static boolean isOnline(Context inContext) {
        Context c = inContext == null ? context : inContext;
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and so does a network that is not
        // yet connected.
        return info != null && info.isConnected();
    }
}
