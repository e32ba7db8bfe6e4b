/*
 * Builds its own layout, a query field above a list, and runs search again on every edit, starting
 * with an empty query that lists every visible component. search keeps found and the adapter in
 * step, so a list position picks the component at the same index in found. choose either returns
 * the index at once or passes the result on to ApplicationStart's login through a forwarded
 * result.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds a visible component by its title. The choice comes back as "component_index"; a component
 * that needs login goes through the login first, which gives that result.
 */
public class SearchActivity extends Activity {

    /**
     * Runs parallel to the adapter's rows: found.get(position) is the component shown at that row.
     */
    private final ArrayList<QMComponent> found = new ArrayList<QMComponent>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setHint(R.string.searchHint);
        query.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(found.get(position));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(listView);
        setContentView(layout);
        // An empty query matches every title, since every string contains the empty string.
        search("");
    }

    private void search(String text) {
        found.clear();
        adapter.clear();
        for (int index = 0; index < QMComponent.getComponentSize(); index++) {
            QMComponent component = QMComponent.getComponentWithIndex(index);
            String title = L.getString(component.getName(), component.getTitle());
            if (!QMComponent.isComponentInvisible(component)
                    && title.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) {
                found.add(component);
                adapter.add(title);
            }
        }
    }

    private void choose(QMComponent component) {
        if (QMComponent.isLoginRequired(component.getName())) {
            // FLAG_ACTIVITY_FORWARD_RESULT makes ApplicationStart's setResult reach this
            // activity's caller, so this activity sets no result of its own here.
            startActivity(new Intent(this, ApplicationStart.class)
                    .putExtras(ApplicationStart.getShowLoginIntentBundle(component.getComponentIndex()))
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("component_index", component.getComponentIndex()));
        }
        // Finishing in both cases returns to the caller, which gets RESULT_OK directly or, after
        // the login, the forwarded result.
        finish();
    }
}
