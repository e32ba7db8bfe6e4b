/*
 * Reads each colour from config.json on every call; Color.parseColor throws
 * IllegalArgumentException for text it cannot parse, such as "navy-ish", while "#1A2B3C" parses.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;

import com.dralatix.quickstart.configuration.Globals;

public class QMDefaultStyleSheet {

    public static int getPrimaryColor() {
        return Color.parseColor(Globals.CONFIG.optString("primaryColor"));
    }

    public static int getSecondaryColor() {
        return Color.parseColor(Globals.CONFIG.optString("secondaryColor"));
    }

    public static int getNavigationBackgroundColor() {
        return Color.parseColor(Globals.CONFIG.optString("navigationBackgroundColor"));
    }
}
