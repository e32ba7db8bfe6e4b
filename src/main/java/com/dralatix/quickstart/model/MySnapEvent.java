/*
 * Stores the user's chosen locale in the default shared preferences and reads it back, with a
 * default taken from the config.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class MySnapEvent {

    private static final String SELECTED_LOCALE = "selectedLocale";

    /** @return the locale the user chose, else the first of config.json's locales */
    public static String getCurrentSnapEventSelectedLocale() {
        // With nothing stored, the default is element 0 of the config's locales, so ["en","fr"]
        // gives "en".
        return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, SELECTED_LOCALE,
                Globals.CONFIG.optJSONArray("locales").optString(0));
    }

    public static void setCurrentSnapEventSelectedLocale(String locale) {
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, SELECTED_LOCALE, locale);
    }
}
