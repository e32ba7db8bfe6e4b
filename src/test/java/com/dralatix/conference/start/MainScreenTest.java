package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void literal(String key, String value) throws Exception {
        new ActiveRecord("Literal", new JSONObject().put("key", key).put("value", value)).save();
    }

    private static Menu preparedMenu(MainEventActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static String webPage(Intent intent) {
        WebView view = TestSupport.contentView(Robolectric.buildActivity(QMWebActivity.class, intent).setup().get());
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void iconsAndDrawerOpenTheirComponents() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        activity.mainIconViews.get(0).performClick();
        assertTrue(webPage(shadowOf(activity).getNextStartedActivity()).contains("<h1>Agenda</h1>"));

        // Drawer row 1 is component 2: the row's component opens, and its row is highlighted.
        ListView drawer = (ListView) activity.findViewById(android.R.id.list);
        drawer.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("component_index", -1));
        assertEquals(BitmapDrawableUtility.getPressedColor(QMDefaultStyleSheet.getNavigationBackgroundColor()),
                ((ColorDrawable) drawer.getAdapter().getView(1, null, drawer).getBackground()).getColor());

        // Attendees needs login: the login opens first, for the result.
        activity.mainIconViews.get(2).performClick();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10914, login.requestCode);
        assertEquals(ApplicationStart.class.getName(), login.intent.getComponent().getClassName());

        Globals.CONFIG.getJSONArray("components").getJSONObject(1).put("className", "com.example.Missing");
        activity.mainIconViews.get(0).performClick();
        assertEquals("Class not found exception: com.example.Missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuTitlesComeFromLiteralsAndLogoutItemFromLogin() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        Menu menu = preparedMenu(activity);
        assertEquals("About", menu.findItem(R.id.main_about).getTitle().toString());
        assertNull(menu.findItem(R.id.snap_home));
        assertNull(menu.findItem(48));

        literal(L.LABEL_ABOUT, "À propos");
        Globals.CONFIG.put("snapAppEnabled", true);
        User.login("token");
        menu = preparedMenu(activity);
        assertEquals("À propos", menu.findItem(R.id.main_about).getTitle().toString());
        assertEquals("Home", menu.findItem(R.id.snap_home).getTitle().toString());
        assertEquals("Logout", menu.findItem(48).getTitle().toString());

        activity.onOptionsItemSelected(menu.findItem(48));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(User.getUserLoggedIn());
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationStart.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aboutShowsInfoHtmlWithVersionOnlyWhenThereIsSome() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        activity.findViewById(R.id.mainAboutButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        literal("infoHtml", "<h2>Welcome</h2>");
        activity.findViewById(R.id.mainAboutButton).performClick();
        assertEquals("<h2>Welcome</h2><p>Version: 1.0_1 (3.0.1)</p>", webPage(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void settingsNeedLoginThenChangeTheLocaleAndTheMainScreenRebinds() throws Exception {
        ActivityController<MainEventActivity> controller = Robolectric.buildActivity(MainEventActivity.class,
                new Intent().putExtra("activityArgument", true)).setup();
        MainEventActivity activity = controller.get();
        activity.findViewById(R.id.mainSettingsButton).performClick();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(login.intent.getBooleanExtra("com.dralatix.applicationstart.launchSetting", false));

        User.login("token");
        activity.findViewById(R.id.mainSettingsButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        Activity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        TestSupport.<ListView>contentView(settingsActivity).performItemClick(null, 1, 1);
        assertEquals("fr", MySnapEvent.getCurrentSnapEventSelectedLocale());
        assertTrue(settingsActivity.isFinishing());
        Intent update = shadowOf(settingsActivity).getNextStartedService();
        assertEquals(DatabaseUpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("fr", update.getStringExtra(DatabaseUpdateService.LOCALE));

        literal("Agenda", "Programme");
        controller.pause().stop().restart().start().resume();
        assertEquals("Programme", TestSupport.iconTitles(activity).get(0));
        assertFalse(QMSharedPreferenceUtility.getBooleanSharedPreferences(activity, "applicationHasChangedLocale", true));
    }

    @Test
    public void searchFindsAComponentAndOpensItOrItsLogin() {
        MainEventActivity activity = TestSupport.startMainScreen();
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10914, search.requestCode);

        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        LinearLayout layout = TestSupport.contentView(searchActivity);
        ((EditText) layout.getChildAt(0)).setText("VEN");
        ListView results = (ListView) layout.getChildAt(1);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        assertEquals(QMWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        layout = TestSupport.contentView(searchActivity);
        ((EditText) layout.getChildAt(0)).setText("atten");
        ((ListView) layout.getChildAt(1)).performItemClick(null, 0, 0);
        Intent login = shadowOf(searchActivity).getNextStartedActivity();
        assertEquals(ApplicationStart.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("component_index", -1));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void masterAppHomeButtonAndBack() throws Exception {
        Globals.CONFIG.put("snapAppEnabled", true);
        QMSnapApp.reset();
        ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.enterEventButton).performClick();
        MainEventActivity activity = Robolectric.buildActivity(MainEventActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        View masterApp = activity.findViewById(R.id.mainMasterAppButton);
        assertEquals(View.VISIBLE, masterApp.getVisibility());
        masterApp.performClick();
        assertEquals(ApplicationStart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(QMSnapApp.isEventEntered());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        Globals.CONFIG.put("snapAppEnabled", false);
        activity = TestSupport.startMainScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.mainMasterAppButton).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerClickIsReportedToAnalytics() {
        MainEventActivity activity = TestSupport.startMainScreen();
        activity.findViewById(R.id.mainBanner).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        assertEquals("HomeView", logs.get(logs.size() - 1).msg);
    }
}
