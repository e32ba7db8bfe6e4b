/*
 * Drives the main event screen under Robolectric: each test starts it, acts through clicks, keys
 * or menu items, and checks the intents, dialogs, toasts and logs that result. Literals are saved
 * straight into the database, and config switches are set on Globals.CONFIG mid-test to show the
 * screen reading them anew. Neither kind of change is undone within these tests.
 */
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
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.utility.BitmapDrawableUtility;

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

    /**
     * Only an ACTION_DOWN event is sent; no matching up event follows.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Saves a row directly through ActiveRecord into the Literal table that L reads, so later
     * lookups of that key return the value.
     */
    private static void literal(String key, String value) throws Exception {
        new ActiveRecord("Literal", new JSONObject().put("key", key).put("value", value)).save();
    }

    /**
     * Calls create and then prepare, as the framework would, so items shown or hidden in
     * onPrepareOptionsMenu appear; call it again after changing state to see the change.
     */
    private static Menu preparedMenu(MainEventActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Starts a QMWebActivity from the captured intent and returns the HTML last passed to
     * loadDataWithBaseURL on its content view.
     */
    private static String webPage(Intent intent) {
        WebView view = TestSupport.contentView(Robolectric.buildActivity(QMWebActivity.class, intent).setup().get());
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call checks a different start.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void iconsAndDrawerOpenTheirComponentsOrTheLogin() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        // Icon 0 opens its component as a web page whose HTML holds the Agenda heading.
        activity.mainIconViews.get(0).performClick();
        assertTrue(webPage(shadowOf(activity).getNextStartedActivity()).contains("<h1>Agenda</h1>"));

        // Drawer row 1 is component 2; the row is highlighted.
        ListView drawer = (ListView) activity.findViewById(android.R.id.list);
        drawer.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("component_index", -1));
        // The selected row's background is the navigation colour darkened by getPressedColor.
        assertEquals(BitmapDrawableUtility.getPressedColor(QMDefaultStyleSheet.getNavigationBackgroundColor()),
                ((ColorDrawable) drawer.getAdapter().getView(1, null, drawer).getBackground()).getColor());

        // Icon 2 instead starts ApplicationStart for a result, carrying component index 3 and
        // request code 10914.
        activity.mainIconViews.get(2).performClick();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10914, login.requestCode);
        assertEquals(3, login.intent.getIntExtra("component_index", -1));
        assertEquals(ApplicationStart.class.getName(), login.intent.getComponent().getClassName());

        // Pointing component 1's className at a class that does not exist makes a click on icon 0
        // toast that class name.
        Globals.CONFIG.getJSONArray("components").getJSONObject(1).put("className", "com.example.Missing");
        activity.mainIconViews.get(0).performClick();
        assertEquals("Class not found exception: com.example.Missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuTitlesFromLiteralsHomeWhenEnabledAndLogoutWhileLoggedIn() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        Menu menu = preparedMenu(activity);
        assertEquals("About", menu.findItem(R.id.main_about).getTitle().toString());
        // Before the switch is on and the user logs in, neither the home item nor item 48 is in
        // the menu.
        assertNull(menu.findItem(R.id.snap_home));
        assertNull(menu.findItem(48));

        // Once the menu is prepared again, a LABEL_ABOUT literal replaces the resource title.
        literal("LABEL_ABOUT", "À propos");
        Globals.CONFIG.put("snapAppEnabled", true);
        User.login("token");
        menu = preparedMenu(activity);
        assertEquals("À propos", menu.findItem(R.id.main_about).getTitle().toString());
        assertEquals("Home", menu.findItem(R.id.snap_home).getTitle().toString());
        assertEquals("Logout", menu.findItem(48).getTitle().toString());

        // Choosing item 48 opens a dialog; its positive button logs out, and once the main looper
        // has run the posted work, ApplicationStart is started.
        activity.onOptionsItemSelected(menu.findItem(48));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(User.getUserLoggedIn());
        assertEquals(ApplicationStart.class.getName(), startedClass(activity));
    }

    @Test
    public void aboutShowsInfoHtmlWithTheVersionOnlyWhenThereIsSome() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        // Without an infoHtml literal, the About button starts nothing.
        activity.findViewById(R.id.mainAboutButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        literal("infoHtml", "<h2>Welcome</h2>");
        activity.findViewById(R.id.mainAboutButton).performClick();
        // The page is the literal followed by a version paragraph.
        assertEquals("<h2>Welcome</h2><p>Version: 1.0_1 (3.0.1)</p>", webPage(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void settingsAfterLoginChangeTheLocaleAndTheMainScreenRebinds() throws Exception {
        ActivityController<MainEventActivity> controller = Robolectric.buildActivity(MainEventActivity.class,
                new Intent().putExtra("activityArgument", true)).setup();
        MainEventActivity activity = controller.get();
        // Before login, the Settings button starts an activity for a result with the launchSetting
        // extra set to true.
        activity.findViewById(R.id.mainSettingsButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent
                .getBooleanExtra("com.dralatix.applicationstart.launchSetting", false));

        User.login("token");
        // After login, the button starts SettingsActivity directly. Row 1 of its list picks fr,
        // stores it, finishes the activity and starts the update service with that locale.
        activity.findViewById(R.id.mainSettingsButton).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestSupport.<ListView>contentView(settings).performItemClick(null, 1, 1);
        assertEquals("fr", MySnapEvent.getCurrentSnapEventSelectedLocale());
        assertTrue(settings.isFinishing());
        assertEquals("fr", shadowOf(settings).getNextStartedService().getStringExtra(DatabaseUpdateService.LOCALE));

        literal("Agenda", "Programme");
        // Cycling through pause, stop, restart, start and resume makes the screen rebind, so the
        // Agenda literal now titles icon 0.
        controller.pause().stop().restart().start().resume();
        assertEquals("Programme", TestSupport.iconTitles(activity).get(0));
    }

    @Test
    public void searchKeyFindsAComponentAndOpensItOrItsLogin() {
        MainEventActivity activity = TestSupport.startMainScreen();
        // The search key starts the search screen for a result with request code 10914.
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10914, search.requestCode);

        // Each query leaves exactly one result. Clicking VEN's result hands it back to the main
        // screen, which then opens QMWebActivity. Clicking atten's result starts the login for
        // component 3 with FLAG_ACTIVITY_FORWARD_RESULT, so the login's result goes to the main
        // screen.
        for (String text : new String[] { "VEN", "atten" }) {
            SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
            LinearLayout layout = TestSupport.contentView(searchActivity);
            ((EditText) layout.getChildAt(0)).setText(text);
            ListView results = (ListView) layout.getChildAt(1);
            assertEquals(1, results.getAdapter().getCount());
            results.performItemClick(null, 0, 0);
            if (text.equals("VEN")) {
                // Robolectric does not deliver results by itself, so the search screen's result
                // intent is passed back to the main screen by hand.
                shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
                assertEquals(QMWebActivity.class.getName(), startedClass(activity));
            } else {
                Intent login = shadowOf(searchActivity).getNextStartedActivity();
                assertEquals(3, login.getIntExtra("component_index", -1));
                assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
            }
        }
    }

    @Test
    public void masterAppHomeButtonAndBack() throws Exception {
        // With the master app enabled and the entered flag cleared, ApplicationStart shows its
        // home and starts nothing on its own.
        Globals.CONFIG.put("snapAppEnabled", true);
        QMSnapApp.reset();
        ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Entering the event from home starts the main screen, whose master-app button returns to
        // ApplicationStart and clears the entered flag.
        home.findViewById(R.id.enterEventButton).performClick();
        MainEventActivity activity = Robolectric.buildActivity(MainEventActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.mainMasterAppButton).performClick();
        assertEquals(ApplicationStart.class.getName(), startedClass(activity));
        assertFalse(QMSnapApp.isEventEntered());
        // With the master app enabled, back finishes the main screen; with it disabled, the button
        // is hidden and back leaves the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());

        Globals.CONFIG.put("snapAppEnabled", false);
        activity = TestSupport.startMainScreen();
        assertFalse(activity.findViewById(R.id.mainMasterAppButton).isShown());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerClickIsReportedToAnalytics() {
        // The first Analytics log line after the banner click is HomeView.
        TestSupport.startMainScreen().findViewById(R.id.mainBanner).performClick();
        assertEquals("HomeView", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
