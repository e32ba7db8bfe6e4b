/*
 * Lists the locale strings from config.json's locales array and, on a tap, applies the choice and
 * closes. A choice sets the event's locale, records in shared preferences that the locale changed,
 * and asks BackgroundDatabaseUpdateReminder to force an update in that locale before finishing.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The event's languages (config.json's locales): a choice is stored, and the event's content is
 * updated in it.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config.json must have a locales array; optJSONArray returns null without one.
        JSONArray locales = Globals.CONFIG.optJSONArray("locales");
        final ArrayList<String> localeList = new ArrayList<String>();
        for (int index = 0; index < locales.length(); index++) {
            // optString turns a non-string entry into its text.
            localeList.add(locales.optString(index));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, localeList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows come from localeList in order, so the position indexes it directly.
                String locale = localeList.get(position);
                MySnapEvent.setCurrentSnapEventSelectedLocale(locale);
                QMSharedPreferenceUtility.putBooleanSharedPreferences(SettingsActivity.this, "applicationHasChangedLocale", true);
                BackgroundDatabaseUpdateReminder.getInstance(SettingsActivity.this).forceUpdate("", "", locale, false);
                finish();
            }
        });
        setContentView(listView);
    }
}
