/*
 * Wraps one entry of config.json's components array together with its position.
 * getComponentWithIndex creates a new wrapper on each call, so instances are views over CONFIG
 * rather than cached objects. Static helpers count the array, test visibility and look up the
 * login rule by name.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.quickstart.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One of the event's components, as config.json lists them; component 0 is the main event.
 */
public class QMComponent {

    private final int index;
    private final JSONObject component;

    private QMComponent(int index, JSONObject component) {
        this.index = index;
        this.component = component;
    }

    private static JSONArray getComponents() {
        return Globals.CONFIG.optJSONArray("components");
    }

    public static int getComponentSize() {
        return getComponents().length();
    }

    public static QMComponent getComponentWithIndex(int index) {
        // An index outside the array gives a null JSONObject, and any getter on the result then
        // throws NullPointerException.
        return new QMComponent(index, getComponents().optJSONObject(index));
    }

    public static boolean isComponentInvisible(QMComponent component) {
        // Components are visible unless their entry says "invisible": true.
        return component.component.optBoolean("invisible");
    }

    /**
     * True when the component of that name needs login and no user is logged in.
     */
    public static boolean isLoginRequired(String name) {
        // Lookup is by name: the first entry with that name and loginRequired set decides, and a
        // name that no such entry has needs no login.
        for (int index = 0; index < getComponentSize(); index++) {
            JSONObject component = getComponents().optJSONObject(index);
            if (component.optString("name").equals(name) && component.optBoolean("loginRequired")) {
                return !User.getUserLoggedIn();
            }
        }
        return false;
    }

    public int getComponentIndex() {
        return index;
    }

    public String getName() {
        return component.optString("name");
    }

    public String getTitle() {
        return component.optString("title");
    }

    public String getClassName() {
        return component.optString("className");
    }

    /**
     * @return the extra's text, or null when the component has none
     */
    public String getExtraWithKey(String key) {
        JSONObject extras = component.optJSONObject("extras");
        // Both a missing extras object and a missing key give null, which QMWebActivity treats as
        // no content.
        return extras == null ? null : extras.optString(key, null);
    }
}
