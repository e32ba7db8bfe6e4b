/*
 * Runs the event's home screen. It shows the event date and location, wires the header buttons and
 * the options menu to the master-app return, settings, about page, database refresh and logout,
 * and opens event components by their index. onCreate calls setupActivity to find the views and
 * then bindContents to style and wire them. It may also start the interactive map download and the
 * database update service. Components that need a login go through a login or settings screen
 * started with request code 10914, and that screen's result brings back the index to open. Each
 * onResume may fetch the user's schedule from the web service and save it to the local database.
 */
package com.dralatix.conference.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.map.InteractiveMapDownloader;
import com.dralatix.nwmmeetings15.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.Map;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MySchedulesModule;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

/**
 * Main Event Activity for Quick Mobile Application
 */
public class MainEventActivity extends ParentActivity {

    private static final String TAG = MainEventActivity.class.getSimpleName();
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; an id without its own case
     * there is handed to the parent's onCreateDialog.
     */
    private static final int DIALOG_DB_UPDATE_CHECK_TIMEOUT = 344;
    private static final int DIALOG_DB_UPDATE = 346;
    private static final int DIALOG_LOGOUT = 347;
    private static final int DIALOG_UPDATING = 348;

    /**
     * Item ids for menu entries that onPrepareOptionsMenu adds in code; onOptionsItemSelected
     * handles them in the same switch as the inflated R.id items.
     */
    private static final int GLOBAL_LOGIN = 987;
    private static final int MENU_SNAP = 16;
    private static final int MENU_SETTINGS = 32;
    private static final int MENU_LOGOUT = 48;
    private AQuery aq;

    private int nbSplash = 1;
    private TextView eventDateTextView;
    private TextView eventLocationTextView;
    private ImageView mImageLogoImageView;
    private ImageView mMasterAppButton;
    private ImageView mSettingsButton;
    private ImageView mAboutButton;
    private ImageView mRefreshButton;
    private ProgressBar progressBar;

    /**
     * Holds the dialog built for DIALOG_DB_UPDATE, so other code can reach the same instance that
     * onCreateDialog returned.
     */
    private Dialog progressDialog = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupActivity must run before bindContents, because bindContents wires only the buttons
        // that setupActivity found; in the other order every button field would still be null and
        // nothing would be wired.
        setupActivity();

        bindContents();

        // starts the interactive map download
        if (Globals.SETTINGS.INTERACTIVE_MAP_ENABLED) {
            downloadInteractiveMap();
        }

        // Needs the launching intent to carry an extras bundle; a missing "activityArgument" key
        // reads as false, and false starts the update service.
        boolean fromSplashScreen = getIntent().getExtras().getBoolean("activityArgument");

        if (!fromSplashScreen) {
            // Start the service to use it to download database
            Intent mUpdateService = new Intent(this, DatabaseUpdateService.class);
            startService(mUpdateService);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is reset before rebinding, so the rebind happens once per locale change and not
        // on every later start.
        if (QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "applicationHasChangedLocale", false)) {
            QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "applicationHasChangedLocale", false);
            // mainIconViews belongs to the parent class and is set to null just before
            // bindContents runs again.
            mainIconViews = null;
            bindContents();

        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        aq = new AQuery(this);
        eventDateTextView = (TextView) findViewById(R.id.event_date_text_view);
        // The date uses the stylesheet's primary color and the location its secondary color; both
        // texts come from the static event configuration.
        TextUtility.setText(eventDateTextView, QMSnapEvent.APPLICATION.EVENT_DATE);
        eventDateTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());

        eventLocationTextView = (TextView) findViewById(R.id.event_location_text_view);
        TextUtility.setText(eventLocationTextView, QMSnapEvent.APPLICATION.EVENT_LOCATION);
        eventLocationTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());

        // Any of these lookups gives null when the layout has no such view; bindContents checks
        // each button for null before styling it.
        mImageLogoImageView = (ImageView)findViewById(R.id.mainHeaderView);
        mMasterAppButton = (ImageView) findViewById(R.id.mainMasterAppButton);
        mAboutButton = (ImageView) findViewById(R.id.mainAboutButton);
        mRefreshButton = (ImageView) findViewById(R.id.mainRefreshButton);
        mSettingsButton = (ImageView) findViewById(R.id.mainSettingsButton);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu is inflated once; the item titles are localized in onPrepareOptionsMenu, which
        // runs each time the menu is about to show.
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem about = menu.findItem(R.id.main_about);
        MenuItem update = menu.findItem(R.id.main_update);
        MenuItem snapHome = menu.findItem(R.id.snap_home);
        MenuItem settings = menu.findItem(R.id.settings);

        // Adjust all Titles

        if (about != null) {
            // The title taken from the menu XML is passed as the default text when the localized
            // label is looked up.
            about.setTitle(L.getString(L.LABEL_ABOUT, about.getTitle().toString()));
        }
        if (update != null) {
            update.setTitle(L.getString(L.LABEL_REFRESH, update.getTitle().toString()));
        }

        // Master App Home Button
        if (snapHome == null && QMSnapApp.isEnabled()) {
            menu.removeItem(MENU_SNAP);
            snapHome = menu.add(0, MENU_SNAP, 0, L.getString(this, L.LABEL_HOME, R.string.Home));
            snapHome.setIcon(R.drawable.icon_menu_master_app);
        }

        if (snapHome != null && QMSnapApp.isEnabled()) {
            snapHome.setTitle(L.getString(L.LABEL_HOME, snapHome.getTitle().toString()));
        } else {
            // With the master app disabled, the inflated home item is dropped so the menu offers
            // no way back to it.
            menu.removeItem(R.id.snap_home);
        }

        if (settings != null) {
            settings.setTitle(L.getString(L.LABEL_SETTINGS, settings.getTitle().toString()));
        }

        // The logout entry is removed and then added again only for a logged-in user, so each
        // preparation follows the current login state without adding duplicates.
        menu.removeItem(MENU_LOGOUT);
        if (User.getUserLoggedIn()) {
            menu.add(0, MENU_LOGOUT, 0, L.getString(this, L.BUTTON_LOGOUT, R.string.BUTTON_LOGOUT));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case MENU_LOGOUT:
                showDialog(DIALOG_LOGOUT);
                break;
            case MENU_SNAP:
            // Both ids lead here, covering the inflated home item and the one added in code; any
            // id not listed goes to the parent's handler.
            case R.id.snap_home:
                goToMasterApp();
                break;
            case R.id.main_update:
                performUpdate();
                break;
            case R.id.settings:
                showSettings();
                break;
            case R.id.main_about:
                showInfo();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Returns the user back to the Simple Master App and resets the Simple
     * Master App state.
     * 
     * @see {@link ParentActivity#launchDetailsActivity}
     */
    private void goToMasterApp() {
        Bundle bundle = new Bundle();
        // The start activity is launched first and the master-app state is reset after it.
        launchDetailsActivity(bundle, "ApplicationStart");
        QMSnapApp.reset();
    }

    /**
     * Main menu text update button use to update the Quick Mobile event.
     */
    private void performUpdate() {
        // Offline, only a toast is shown; online, the shared reminder forces an update in the
        // locale currently selected for the event.
        if (!Globals.isOnline(this)) {
            ActivityUtility.showMissingInternetToast(this);
        } else {
            BackgroundDatabaseUpdateReminder reminder = BackgroundDatabaseUpdateReminder.getInstance(null);
            reminder.forceUpdate("", "", MySnapEvent.getCurrentSnapEventSelectedLocale(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10914 is the request code used by performLogin and showSettings. A RESULT_OK reply
        // carrying "component_index" opens that component, so a tap that needed a login carries on
        // after the login.
        if (requestCode == 10914) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("component_index")) {
                        int qComponentIndex = bundle.getInt("component_index");
                        launchComponent(qComponentIndex);
                    }
                }
            }
        }
    }

    /**
     * Launches components on the main event page
     * 
     * @param componentIndex
     */
    private void launchComponent(int componentIndex) {
        // The component's class name is resolved by reflection and its index is passed on under
        // "component_index". If the class is not found, only a debug message appears and no
        // activity starts.
        QMComponent comp = QMComponent.getComponentWithIndex(componentIndex);
        try {
            Intent intent = new Intent(this, Class.forName(comp.getClassName()));
            Bundle bundle = new Bundle();
            bundle.putInt("component_index", componentIndex);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            ActivityUtility.showDebugMessage(this, "Class not found exception: " + comp.getClassName());
        }
    }

    private String getTemplateVersion() {
        // Builds "versionName_versionCode (TemplateVersion)"; for example, name "2.1", code 45 and
        // meta-data "T3" give "2.1_45 (T3)". If any step throws, the error is logged and "" is
        // returned. A missing TemplateVersion key puts "null" inside the brackets.
        ApplicationInfo ai;
        String versionString = "";
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String templateVersion = ai.metaData.getString("TemplateVersion");
            int buildVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionString = packageVersion + "_" + buildVersion + " (" + templateVersion + ")";
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return versionString;
    }

    private void showInfo() {

        // The component's "infoHtml" extra takes priority, and the literal of the same key is the
        // fallback. If both are empty, no page opens.
        String infoHtml = qComponent.getExtraWithKey("infoHtml");
        if (TextUtils.isEmpty(infoHtml)) {
            infoHtml = Literal.getLiteralStringByKey("infoHtml");
        }
        if (!TextUtils.isEmpty(infoHtml)) {
            String versionName = getTemplateVersion();
            // A version paragraph is added to the end of the HTML, and the page opens in the web
            // view on a white background under the localized "About" title.
            infoHtml = infoHtml.concat("<p>Version: ").concat(versionName).concat("</p>");
            if (!TextUtils.isEmpty(infoHtml)) {
                Bundle bundle = QMWebActivity
                        .setBundleForQMWebActivity(false, false,
                                false, false,
                                L.getString(L.LABEL_ABOUT, "About"),
                                null, infoHtml);
                bundle.putInt("activity_backgroundColor", Color.WHITE);
                launchDetailsActivity(bundle, "WebView");
            }
        }
    }

    private void showSettings() {
        // The settings screen opens straight away for a logged-in user, and also when neither
        // global login nor the settings flag is on. Otherwise the login screen opens for result
        // with the launchSetting flag, and its reply comes back through onActivityResult.
        if (User.getUserLoggedIn()) {
            Bundle bundle = new Bundle();
            launchDetailsActivity(bundle, "Settings");
        } else if (!QMSnapEvent.isGlobalLogin() && !QMSnapEvent.isSettingsEnabled()) {
            Bundle bundle = new Bundle();
            launchDetailsActivity(bundle, "Settings");
        } else {
            Bundle b = new Bundle();
            b.putBoolean("com.dralatix.applicationstart.launchSetting", true);
            launchDetailsActivityForResult(this, b, "LoginDetails", 10914);
        }
    }

    @Override
    public void onRestart() {
        // Rebinding on restart refreshes the header buttons after the user comes back from another
        // activity.
        super.onRestart();
        bindContents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the schedule check repeats each time this screen becomes
        // visible.
        downloadMySchedule();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; held-key repeats fall through to return false.
        // With the master app on, its state is reset and this screen finishes; otherwise the task
        // goes to the background and the activity stays alive.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (QMSnapApp.isEnabled()) {
                QMSnapApp.reset();
                finish();
            } else {
                moveTaskToBack(true);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            return true;
        }

        return false;
    }

    private void performLogin(int targetMenuIndex) {
        // The bundle records which component was tapped, so that the login's reply can reopen it
        // through onActivityResult.
        Bundle bundle = ApplicationStart.getShowLoginIntentBundle(targetMenuIndex);
        launchDetailsActivityForResult(this, bundle, "ApplicationStart", 10914);
    }

    @SuppressWarnings("unused")
    private void playIntroVideo() {
        // A video starts only when the component's "introVideo" extra is empty and a "VideoUrl"
        // literal exists; the URL then comes from that literal's "AndroidStr" field.
        String url = qComponent.getExtraWithKey("introVideo");
        if (TextUtils.isEmpty(url)) {
            Literal literal = Literal.getLiteralByKey("VideoUrl");
            if (literal != null) {
                url = literal.getString("AndroidStr");
                literal.invalidate();
                Intent myIntent = new Intent(this, VideoPlayActivity.class);
                Bundle bundle = VideoPlayActivity.prepareBundle(url);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        }

    }

    @Override
    protected View.OnClickListener getMainIconOnClickListener(final int position) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Components that need a login, found by component name, go through performLogin;
                // the rest open at once. Any exception is logged and not rethrown, so the tap
                // simply does nothing.
                try {
                    QMComponent component = QMComponent.getComponentWithIndex(position);
                    if (QMComponent.isLoginRequired(component.getName())) {
                        performLogin(position);
                    } else {
                        launchComponent(position);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.d("ApplicationStart", e.getMessage() == null ? "NullPointerException" : e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ApplicationStart", e.getMessage() == null ? "NullPointerException" : e.getMessage());
                }
            }
        };
        return onClickListener;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // Each header button is styled and wired only if the layout contains it. bindContents runs
        // again on restart and after a locale change, and setOnClickListener replaces the earlier
        // listener, so handlers never pile up.
        if (mMasterAppButton != null) {
            BitmapDrawableUtility.styleImageView(mMasterAppButton, QMDefaultStyleSheet.getPrimaryColor());
            mMasterAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMasterApp();
                }
            });
            // The master-app button shows only while QMSnapApp is enabled, matching the home entry
            // in the options menu.
            if(QMSnapApp.isEnabled()){
                TextUtility.setViewVisibility(mMasterAppButton, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(mMasterAppButton, View.GONE);
            }
        }
        if (mSettingsButton != null) {
            BitmapDrawableUtility.styleImageView(mSettingsButton, QMDefaultStyleSheet.getPrimaryColor());
            mSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettings();
                }
            });
        }
        if (mAboutButton != null) {
            BitmapDrawableUtility.styleImageView(mAboutButton, QMDefaultStyleSheet.getPrimaryColor());
            mAboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfo();
                }
            });
        }
        if (mRefreshButton != null) {
            BitmapDrawableUtility.styleImageView(mRefreshButton, QMDefaultStyleSheet.getPrimaryColor());
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackgroundDatabaseUpdateReminder reminder = BackgroundDatabaseUpdateReminder.getInstance(null);
                    // Unlike the menu's update item, this calls forceUpdate with no arguments and
                    // makes no online check of its own first.
                    reminder.forceUpdate();
                }
            });
        }
    }

    private void downloadMySchedule() {
        // The web request is made only when online. The callback saves each returned schedule; a
        // save that fails is printed and skipped, and the remaining records are still saved.
        if (Globals.isOnline(this)) {
            WebServiceCallbackAdapter wsCallback = new WebServiceCallbackAdapter() {

                public void webServiceFail(String result, Bundle webServiceArgument) {
                }

                public void webServiceCallback(final ArrayList<? extends ActiveRecord> listOfMySchedules,
                        Bundle webServiceArgument) {
                    // An empty reply saves nothing and leaves the download flag set, so the fetch
                    // runs again on the next resume.
                    if (!listOfMySchedules.isEmpty()) {
                        // The default conference database instance is obtained before the records
                        // are saved.
                        Database.getInstance(Globals.context, "ConferenceDB_Default.db");

                        for (ActiveRecord activeRecord : listOfMySchedules) {
                            MySchedule mySchedule = (MySchedule) activeRecord;

                            try {
                                mySchedule.save();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Once the schedule counts as read, the flag is cleared so later resumes
                        // skip the fetch.
                        if (MySchedule.isMyScheduleReadOnce()) {
                            User.setUserShouldDownloadMySchedule(false);
                        }
                    }
                }

                public void webServiceResponse(HttpResponse result_response) {
                }
            };
            // By Java precedence this reads (should download AND logged in) OR empty token. An
            // empty token alone is enough to start the request.
            if (User.getUserShouldDownloadMySchedule() && User.getUserLoggedIn()
                    || TextUtils.isEmpty(User.getUserAuthenticationToken())) {
                WebService ws = new JSONRPCWebService(wsCallback);
                MySchedulesModule.getMySchedules(ws);
            }
        }
    }

    @Override
    public void refresh() {
    }

    private void downloadInteractiveMap() {
        // Only the first map row is used, and the cursor is closed on both branches before any
        // download starts.
        Cursor cursorMap = Map.getAllMap();

        if (cursorMap.getCount() == 0) {
            cursorMap.close();
        } else {
            cursorMap.moveToFirst();
            Map map = new Map(cursorMap);
            cursorMap.close();
            InteractiveMapDownloader mapDownloader = new InteractiveMapDownloader(this, new Handler());

            // If no download is needed, the map record is invalidated instead of being handed to
            // the downloader.
            if (mapDownloader.shouldDownloadMap()) {
                mapDownloader.downloadInteractiveMap(map);
            } else {
                map.invalidate();
            }

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Through showDialog the activity creates a dialog once per id and reuses it on later
        // calls, so these builders run only the first time each id is shown.
        switch (id) {

            case DIALOG_DB_UPDATE_CHECK_TIMEOUT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(
                        L.getString(
                                this,
                                L.ALERT_NO_CONNECTION_TITLE,
                                R.string.ALERT_NO_CONNECTION_TITLE));
                // The message uses the ALERT_WIFI key, with the no-connection text as its
                // fallback; the OK button only closes the alert.
                builder.setMessage(
                        L.getString(
                                this,
                                L.ALERT_WIFI,
                                R.string.ALERT_NO_CONNECTION_MESSAGE));

                builder.setPositiveButton(
                        L.getString(
                                this,
                                L.BUTTON_OK,
                                R.string.BUTTON_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                dialog = builder.create();
                break;

            case DIALOG_DB_UPDATE:
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The custom update layout is inflated into a dialog that touching outside cannot
                // dismiss.
                final View layout = inflater.inflate(R.layout.dialog_db_update,
                        (ViewGroup) findViewById(R.id.dialogRoot));

                progressDialog = new AlertDialog.Builder(this).setView(layout).create();
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
                break;

            case DIALOG_LOGOUT:
                dialog = new AlertDialog.Builder(this)
                .setTitle(L.getString(this, L.BUTTON_LOGOUT, R.string.BUTTON_LOGOUT))
                .setMessage(R.string.settingsLogoutMessage)
                .setPositiveButton(L.getString(this, L.BUTTON_LOGOUT, R.string.BUTTON_LOGOUT),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // After logout, the start activity is relaunched with
                        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it in the
                        // back stack.
                        User.logout(MainEventActivity.this);
                        Bundle bundle = new Bundle();
                        launchDetailsActivity(bundle, "ApplicationStart",
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                })
                .setNegativeButton(L.getString(this, L.BUTTON_CANCEL, R.string.BUTTON_CANCEL),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the progress bar is visible, touches are consumed here and never reach the
        // parent's handling.
        if (progressBar != null && progressBar.isShown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public String getOnBannerAdClickAnalyticsEvent() {
        // Names the analytics event logged when a banner ad on this screen is tapped.
        return "HomeView";
    }

}
