/*
 * Holds static event date and location strings that callers assign, and reads two config switches
 * on each call; optBoolean gives false when a key is absent.
 */
package com.dralatix.quickstart.configuration;

public class QMSnapEvent {

    public static class APPLICATION {
        public static String EVENT_DATE;
        public static String EVENT_LOCATION;
    }

    public static boolean isGlobalLogin() {
        return Globals.CONFIG.optBoolean("globalLogin");
    }

    public static boolean isSettingsEnabled() {
        return Globals.CONFIG.optBoolean("settingsEnabled");
    }
}
