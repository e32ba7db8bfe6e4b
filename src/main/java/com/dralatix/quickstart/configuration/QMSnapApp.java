/*
 * Reads the master-app switch from the config on each call, and holds one process-wide flag that
 * enterEvent sets and reset clears.
 */
package com.dralatix.quickstart.configuration;

/**
 * The master app that can hold this event: enabled by config.json's snapAppEnabled. It remembers
 * whether the event was entered from the master app's home.
 */
public class QMSnapApp {

    /**
     * Starts false in each new process; nothing here persists it.
     */
    private static boolean eventEntered;

    public static boolean isEnabled() {
        return Globals.CONFIG.optBoolean("snapAppEnabled");
    }

    public static boolean isEventEntered() {
        return eventEntered;
    }

    public static void enterEvent() {
        eventEntered = true;
    }

    public static void reset() {
        eventEntered = false;
    }
}
