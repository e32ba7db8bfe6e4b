package com.dralatix.conference.start;

import android.widget.TextView;

import com.dralatix.nwmmeetings15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.EventServer;

/**
 * The README's start: the stand-in server, then ApplicationStart, then what the main screen shows.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in event server: " + EventServer.start());
        MainEventActivity activity = TestSupport.startMainScreen();
        System.out.println("Date:     " + ((TextView) activity.findViewById(R.id.event_date_text_view)).getText());
        System.out.println("Location: " + ((TextView) activity.findViewById(R.id.event_location_text_view)).getText());
        System.out.println("Icons:    " + TestSupport.iconTitles(activity));
        System.out.println("Drawer:   " + TestSupport.drawerRows(activity));
    }
}
