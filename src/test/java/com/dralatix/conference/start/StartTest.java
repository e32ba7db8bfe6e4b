/*
 * Starts the app the way a user would and checks the first screen against EventServer's content.
 * The intent that ApplicationStart records is the same one used to build MainEventActivity, so its
 * extras reach the screen just as they do in the app. The values are printed before being
 * asserted, so a failing run still shows what the screen held.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dralatix.nwmmeetings15.R;
import com.dralatix.webservice.CacheService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.EventServer;

/** The README's start: the stand-in server, ApplicationStart, and what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheEventFromConfig() throws Exception {
        // start returns the server url, printed so the run shows which server answered.
        System.out.println("Stand-in event server: " + EventServer.start());
        ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
        assertEquals(CacheService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
        Intent main = shadowOf(start).getNextStartedActivity();
        // The default is true, so the test fails both when the extra is missing and when it is
        // true.
        assertFalse(main.getBooleanExtra("activityArgument", true));

        MainEventActivity activity = Robolectric.buildActivity(MainEventActivity.class, main).setup().get();
        String date = ((TextView) activity.findViewById(R.id.event_date_text_view)).getText().toString();
        String location = ((TextView) activity.findViewById(R.id.event_location_text_view)).getText().toString();
        System.out.println("Date: " + date + "\nLocation: " + location + "\nIcons: " + TestSupport.iconTitles(activity)
                + "\nDrawer: " + TestSupport.drawerRows(activity));
        assertEquals("June 8 - 10, 2015", date);
        assertEquals("Milwaukee, Wisconsin", location);
        assertEquals(List.of("Agenda", "Venue", "Attendees", "Documents"), TestSupport.iconTitles(activity));
        // The drawer leaves out the invisible main event and "Collateral".
        assertEquals(List.of("Agenda", "Venue", "Attendees"), TestSupport.drawerRows(activity));
    }
}
