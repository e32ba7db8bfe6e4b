/*
 * Looks up display text by key in the Literal table, and falls back to a supplied string or string
 * resource when the key has no row or an empty value.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.quickstart.model.Literal;

/**
 * Labels in the selected locale: the event's literals, keyed as below.
 */
public class L {

    /**
     * Each key equals its constant's name; a key with no Literal row simply yields the fallback.
     */
    public static final String LABEL_ABOUT = "LABEL_ABOUT";
    public static final String LABEL_REFRESH = "LABEL_REFRESH";
    public static final String LABEL_HOME = "LABEL_HOME";
    public static final String LABEL_SETTINGS = "LABEL_SETTINGS";
    public static final String ALERT_NO_CONNECTION_TITLE = "ALERT_NO_CONNECTION_TITLE";
    public static final String ALERT_WIFI = "ALERT_WIFI";
    public static final String ALERT_MESSAGE_CACHED = "ALERT_MESSAGE_CACHED";
    public static final String BUTTON_OK = "BUTTON_OK";
    public static final String BUTTON_LOGOUT = "BUTTON_LOGOUT";
    public static final String BUTTON_CANCEL = "BUTTON_CANCEL";

    /** @return the literal of that key, else the fallback */
    public static String getString(String key, String fallback) {
        String literal = Literal.getLiteralStringByKey(key);
        // isEmpty treats null (no row) and an empty value alike, so an empty literal never hides
        // the fallback.
        return TextUtils.isEmpty(literal) ? fallback : literal;
    }

    /** @return the literal of that key, else the string resource */
    public static String getString(Context context, String key, int resId) {
        return getString(key, context.getString(resId));
    }
}
