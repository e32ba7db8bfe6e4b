/*
 * Drives the app's server-backed jobs through Robolectric against EventServer: a database update
 * started from the menu, a forced update that fails, the My Schedule download on resume, and
 * login. Robolectric only records the services an activity starts, so runNextUpdate takes the
 * recorded intent and runs DatabaseUpdateService by hand. TestSupport.waitFor then idles the main
 * looper until the worker's result has been posted back. The asserts read static state such as L,
 * User and MySchedule after the jobs finish, so each check depends on the job before it having
 * completed.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.dralatix.conference.map.InteractiveMapDownloader;
import com.dralatix.nwmmeetings15.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.EventServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * EventServer.start binds the server only on its first call and afterwards just returns the
     * url, so other classes that also call it do not clash with this one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        EventServer.start();
    }

    /**
     * Runs the service's onCreate and onStartCommand (flags 0, start id 1) with the intent exactly
     * as the activity built it, so the extras the activity chose reach the update.
     */
    private static void runNextUpdate(MainEventActivity activity) {
        Intent update = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DatabaseUpdateService.class, update).create().startCommand(0, 1);
    }

    @Test
    public void updateReplacesTheContentWithItsDialogThenTheMapIsDownloadedOnce() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        // Drops any services that startup recorded, so that runNextUpdate picks the one the menu
        // click starts.
        shadowOf(activity).clearStartedServices();
        shadowOf(activity).clickMenuItem(R.id.main_update);
        runNextUpdate(activity);
        // The condition holds only once the latest dialog is the update's, found by its
        // R.id.dialogRoot view, and has stopped showing, which this test takes as the update being
        // done.
        TestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.findViewById(R.id.dialogRoot) != null && !dialog.isShowing();
        });
        // "About the event" differs from the second argument "About", so the label must come from
        // the content the update just stored.
        assertEquals("About the event", L.getString(L.LABEL_ABOUT, "About"));
        activity.findViewById(R.id.mainAboutButton).performClick();
        // The About button's activity gets its page as the "html" extra, and that page has to hold
        // text from the new content.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("html").contains("Three days"));

        // A second start runs with the database already updated; the test then waits for
        // interactive_map to appear in the files dir of the same app.
        TestSupport.startMainScreen();
        TestSupport.waitFor(new File(activity.getFilesDir(), "interactive_map")::exists);
        // Once the file exists, shouldDownloadMap is false, so a later start would not fetch the
        // map again.
        assertFalse(new InteractiveMapDownloader(activity, new Handler()).shouldDownloadMap());
    }

    @Test
    public void failedUpdateShowsTheTimeoutDialogAndOfflineUpdateOnlyAToast() throws Exception {
        MainEventActivity activity = TestSupport.startMainScreen();
        shadowOf(activity).clearStartedServices();
        BackgroundDatabaseUpdateReminder.getInstance(activity).forceUpdate("", "", "de", false);
        runNextUpdate(activity);
        TestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", so the equals fails until the
            // title is set rather than throwing.
            return dialog != null && dialog.isShowing() && "No connection".equals(String.valueOf(shadowOf(dialog).getTitle()));
        });

        // With no active network, the menu click must not record any service and must only show
        // the toast.
        TestSupport.setOnline(false);
        shadowOf(activity).clickMenuItem(R.id.main_update);
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals("No connection detected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myScheduleIsDownloadedWhenTheMainScreenResumes() throws Exception {
        // Logging in before the start means the resumed main screen has a user whose schedule is
        // due; the wait ends when that flag clears.
        User.login("7f3a9c21-demo");
        TestSupport.startMainScreen();
        TestSupport.waitFor(() -> !User.getUserShouldDownloadMySchedule());
        assertTrue(MySchedule.isMyScheduleReadOnce());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenReturnsTheComponent() throws Exception {
        // Index 3 goes in through the login bundle and must come back as "component_index" in the
        // result intent.
        ApplicationStart login = Robolectric.buildActivity(ApplicationStart.class,
                new Intent().putExtras(ApplicationStart.getShowLoginIntentBundle(3))).setup().get();
        // Empty fields are refused without any server call, so the toast is already there and no
        // wait is needed.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.loginEmptyFields), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.loginUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password is refused by the server on a worker thread, so the toast only appears
        // after the main looper has run.
        TestSupport.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getUserLoggedIn());

        ((EditText) login.findViewById(R.id.loginPassword)).setText("meetings2015");
        login.findViewById(R.id.loginButton).performClick();
        // On success the activity finishes itself, and only then are the token and the result
        // intent checked.
        TestSupport.waitFor(login::isFinishing);
        assertEquals("7f3a9c21-demo", User.getUserAuthenticationToken());
        assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("component_index", -1));
    }
}
