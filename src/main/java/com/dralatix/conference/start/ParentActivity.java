/*
 * Base for the event's screens: onCreate picks the component from the launch extras, and
 * setupActivity and bindContents build the banner and the row of icons, while subclasses supply
 * the click listeners, styling, refresh and banner analytics text. setupActivity must run before
 * bindContents, which looks up R.id.mainIcons in the layout it inflates. While resumed, the
 * activity listens for DatabaseUpdateService's broadcasts: it shows a dialog when an update starts
 * and, when the update ends, closes it and either refreshes or shows a timeout dialog. Details
 * screens are opened by name through getDetailsIntent.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.DatabaseUpdateService;

import java.util.ArrayList;

/**
 * An activity of the event: its component (the "component_index" extra, default 0), the icons of
 * the visible components, the drawer, the banner, and the dialogs of the database update.
 */
public abstract class ParentActivity extends Activity
        implements MainEventComponentListingFragment.MainEventComponentListingListener {

    /**
     * Ids passed to showDialog and dismissDialog; they need only differ from each other and from
     * the activity's other dialog ids.
     */
    private static final int DIALOG_DB_UPDATE_CHECK_TIMEOUT = 344;
    private static final int DIALOG_DB_UPDATE = 346;

    protected QMComponent qComponent;
    protected ArrayList<View> mainIconViews;
    private MainDrawerItemSelectListener drawerItemSelectListener;
    /**
     * Tracks whether the update dialog is up, so the end of an update only dismisses a dialog this
     * activity showed.
     */
    private boolean updateDialogShown;

    /**
     * Registered in onResume and removed in onPause, so broadcasts sent while paused never reach
     * it.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DatabaseUpdateService.UPDATE_STARTED.equals(intent.getAction())) {
                updateDialogShown = true;
                showDialog(DIALOG_DB_UPDATE);
            } else {
                // dismissDialog throws for a dialog that was never shown (the update began while
                // this activity was paused); removeDialog does not hide it under Robolectric.
                if (updateDialogShown) {
                    updateDialogShown = false;
                    dismissDialog(DIALOG_DB_UPDATE);
                }
                // Of the two remaining registered actions, UPDATE_FINISHED refreshes the content
                // and UPDATE_FAILED leads to the timeout dialog.
                if (DatabaseUpdateService.UPDATE_FINISHED.equals(intent.getAction())) {
                    refresh();
                } else {
                    showDialog(DIALOG_DB_UPDATE_CHECK_TIMEOUT);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component stays fixed for the activity's life; onResume reads it to select the
        // matching drawer item.
        qComponent = QMComponent.getComponentWithIndex(getIntent().getIntExtra("component_index", 0));
    }

    protected void setupActivity() {
        // Inflating here is what lets bindContents find R.id.mainIcons, so this has to run first.
        setContentView(R.layout.activity_main);
        findViewById(R.id.mainBanner).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The analytics stand-in: the event is logged.
                Log.i("Analytics", getOnBannerAdClickAnalyticsEvent());
            }
        });
    }

    /**
     * Rebuilds one icon per visible component.
     */
    protected void bindContents() {
        ViewGroup icons = (ViewGroup) findViewById(R.id.mainIcons);
        // Clearing first lets bindContents run again, after a refresh, without doubling the icons.
        icons.removeAllViews();
        // The list holds visible icons only, so its positions differ from config indexes: with
        // component 1 invisible, component 2's icon sits at list index 1, while its listener gets
        // index 2.
        mainIconViews = new ArrayList<View>();
        for (int index = 0; index < QMComponent.getComponentSize(); index++) {
            QMComponent component = QMComponent.getComponentWithIndex(index);
            if (!QMComponent.isComponentInvisible(component)) {
                TextView icon = new TextView(this);
                icon.setText(L.getString(component.getName(), component.getTitle()));
                icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_component, 0, 0);
                icon.setOnClickListener(getMainIconOnClickListener(index));
                icons.addView(icon);
                mainIconViews.add(icon);
            }
        }
        // styleViews runs after the icons exist, so a subclass can style them through
        // mainIconViews.
        styleViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DatabaseUpdateService.UPDATE_STARTED);
        filter.addAction(DatabaseUpdateService.UPDATE_FINISHED);
        filter.addAction(DatabaseUpdateService.UPDATE_FAILED);
        registerReceiver(updateReceiver, filter);
        // The listener is optional; when set, it learns this screen's component so the drawer
        // matches what is shown.
        if (drawerItemSelectListener != null) {
            drawerItemSelectListener.setDrawerItemSelected(qComponent.getComponentIndex());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }

    public void onComponentListingItemClicked(Object item, int position) {
        // A listing click reuses the icon logic: position is passed on as a component index, and
        // the click gets a null view.
        getMainIconOnClickListener(position).onClick(null);
    }

    public void setDrawerItemSelectListener(MainDrawerItemSelectListener listener) {
        drawerItemSelectListener = listener;
    }

    protected void launchDetailsActivity(Bundle bundle, String name) {
        startActivity(getDetailsIntent(this, bundle, name));
    }

    protected void launchDetailsActivity(Bundle bundle, String name, int flags) {
        startActivity(getDetailsIntent(this, bundle, name).addFlags(flags));
    }

    /**
     * The given activity starts the intent, so the result comes back to that activity's
     * onActivityResult with requestCode.
     */
    protected void launchDetailsActivityForResult(Activity activity, Bundle bundle, String name, int requestCode) {
        activity.startActivityForResult(getDetailsIntent(activity, bundle, name), requestCode);
    }

    /** Opens Search; its choice comes back to onActivityResult with code 10914. */
    protected void launchSearchView() {
        launchDetailsActivityForResult(this, new Bundle(), "Search", 10914);
    }

    /**
     * ApplicationStart and LoginDetails both open ApplicationStart; an unknown name throws
     * IllegalArgumentException instead of starting nothing.
     */
    private static Intent getDetailsIntent(Context context, Bundle bundle, String name) {
        Class<?> details;
        switch (name) {
            case "ApplicationStart":
            case "LoginDetails":
                details = ApplicationStart.class;
                break;
            case "WebView":
                details = QMWebActivity.class;
                break;
            case "Settings":
                details = SettingsActivity.class;
                break;
            case "Search":
                details = SearchActivity.class;
                break;
            default:
                throw new IllegalArgumentException("No details activity named " + name);
        }
        // The caller's bundle becomes the intent's extras, for example the keys from
        // getShowLoginIntentBundle for a login.
        return new Intent(context, details).putExtras(bundle);
    }

    protected abstract View.OnClickListener getMainIconOnClickListener(int position);

    protected abstract void styleViews();

    /** Shows the content anew, after the database was updated. */
    public abstract void refresh();

    public abstract String getOnBannerAdClickAnalyticsEvent();
}
