/*
 * Robolectric runs the app's main-thread work only when the test idles the looper, so every test
 * that waits on a worker thread goes through waitFor. The other helpers read views back as lists
 * of strings, or switch the network that the app's ConnectivityManager reports.
 */
package com.dralatix.conference.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests share: the main screen as ApplicationStart opens it, the network switch, and a
 * wait for the app's worker threads.
 */
public class TestSupport {

    /** Starts the app and opens the main screen it asks for. */
    public static MainEventActivity startMainScreen() {
        // setup runs ApplicationStart through resume; the main screen is then built from the
        // intent that ApplicationStart itself started.
        Activity start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
        Intent main = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainEventActivity.class, main).setup().get();
    }

    /** The view an activity set as its content. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T contentView(Activity activity) {
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // activity's own view; if T is the wrong type, the unchecked cast fails where the result
        // is used.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static List<String> iconTitles(MainEventActivity activity) {
        List<String> titles = new ArrayList<String>();
        // Every entry of mainIconViews is cast to TextView, so an icon of another view type throws
        // ClassCastException.
        for (View icon : activity.mainIconViews) {
            titles.add(((TextView) icon).getText().toString());
        }
        return titles;
    }

    public static List<String> drawerRows(MainEventActivity activity) {
        ListView drawer = (ListView) activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        // Each row is built through the adapter with no view to reuse, so every row is counted,
        // not just the children the list has laid out.
        for (int index = 0; index < drawer.getAdapter().getCount(); index++) {
            rows.add(((TextView) drawer.getAdapter().getView(index, null, drawer)).getText().toString());
        }
        return rows;
    }

    public static void setOnline(boolean online) {
        // Works on the ConnectivityManager of whatever context Globals.context holds.
        ConnectivityManager cm = (ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null as the active network means no connection; online sets a connected, available Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle; if it already holds, nothing sleeps.
        // Otherwise the loop polls every 20 ms and gives up 10000 ms after the call.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs whatever the worker threads posted to the main looper; without this, results
            // delivered through a Handler would never arrive.
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs the callbacks that were posted along with the change the condition
        // saw.
        ShadowLooper.idleMainLooper();
    }
}
