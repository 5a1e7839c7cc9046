/*
 * Drives the intro activity Aprisentacao under Robolectric. Its HTTP goes through the
 * http.proxyPort that Host.serve points at the festival test server. The tests check that CONTINUE
 * appears once the event dates come back, or once an error answer does, and that it opens the main
 * screen. They also check that timed events reach the calendar provider only once, whether
 * WRITE_CALENDAR is granted at launch or later through the permission callback. Results are read
 * back through Host.calendar and the default shared preferences, and assertStart is shared with
 * ShowcaseTest.
 */
package com.cytetec.AMECV;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * A single-entry array, used both to grant the permission through the application's shadow and
     * to compare with what the activity requested.
     */
    private static final String[] CALENDAR = {Manifest.permission.WRITE_CALENDAR};
    /**
     * Default preferences of the test application, where the tests read the "opened" flag and the
     * "event10" to "event13" flags.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, so every request goes to the festival server unless a test later
     * replaces the proxy port with Host.answerEverythingWith.
     */
    @Before
    public void setUp() throws Exception {
        // Sets the http.proxyPort system property to the festival server's port before any
        // activity is built.
        Host.serve();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and starts the intro, then idles the main looper for up to five seconds through
     * Host.idleUntil until the next button is visible. The button becomes visible only once the
     * date request has ended, so the checks on its label and on the hidden progress bar hold for
     * both a good answer and an error answer.
     */
    private Aprisentacao launch() throws InterruptedException {
        Aprisentacao intro = Robolectric.buildActivity(Aprisentacao.class).setup().get();
        TextView next = intro.findViewById(R.id.next);
        Host.idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("CONTINUE", next.getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.pbHeaderProgress).getVisibility());
        return intro;
    }

    /** Job 1: CONTINUE shows once the event dates arrive, and a tap opens the main screen. */
    @Test
    public void continueOpensTheMainScreen() throws Exception {
        Aprisentacao intro = launch();
        // One click must start F2_Ame_Main, finish the intro and store "opened" as true.
        intro.findViewById(R.id.next).performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(F2_Ame_Main.class.getName(), started.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(prefs.getBoolean("opened", false));
    }

    /** Job 1: an error answer shows CONTINUE too, and asks for no permission. */
    @Test
    public void errorAnswerStillShowsContinue() throws Exception {
        // Called after setUp, so this server's port replaces the festival server's, and every
        // request gets status 500 with the body "down".
        Host.answerEverythingWith(500, "down");
        Aprisentacao intro = launch();
        // With no usable answer, the activity must neither ask for calendar access nor mark
        // event10.
        assertNull(shadowOf(intro).getLastRequestedPermission());
        assertFalse(prefs.contains("event10"));
    }

    /** Job 2: with the permission, each event with an HH:mm hour goes into the calendar, once. */
    @Test
    public void timedEventsGoIntoTheCalendarOnce() throws Exception {
        // Granted before launch, so the activity can add events without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        Aprisentacao intro = launch();
        assertTimedEventsAdded(intro);

        // A second launch on the same preferences shows CONTINUE right after setup. After
        // settling, the calendar still holds only the four inserts from the first launch.
        Aprisentacao again = Robolectric.buildActivity(Aprisentacao.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.next).getVisibility());
        Host.settle();
        assertEquals(4, Host.calendar(again).size());
    }

    /** Job 2 without the permission: it is asked for; a denial adds nothing, a grant adds the events. */
    @Test
    public void calendarPermissionIsAskedForAndADenialAddsNothing() throws Exception {
        // Nothing is granted, so the activity is expected to ask for WRITE_CALENDAR with request
        // code 10.
        Aprisentacao intro = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertEquals(10, asked.requestCode);
        assertArrayEquals(CALENDAR, asked.requestedPermissions);

        // The result callback is called directly, as the platform would after the dialog. A denial
        // must insert nothing and leave event10 unset.
        intro.onRequestPermissionsResult(10, CALENDAR, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Host.calendar(intro).isEmpty());
        assertFalse(prefs.contains("event10"));

        // The shadow grant comes before the granted result, so any permission check made while
        // handling it also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        intro.onRequestPermissionsResult(10, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTimedEventsAdded(intro);
    }

    /** The stand-in has five events; "Surprise session" has the hour "TBA" and is left out. */
    private void assertTimedEventsAdded(Aprisentacao intro) {
        // Host.calendar also asserts that each insert targets the calendar events URI.
        List<ContentValues> events = Host.calendar(intro);
        // Five events minus the one with hour "TBA" gives 4, checked in insert order: index 0
        // starts 16 April 20:00 and index 2 starts 18 April 19:00.
        assertEquals(4, events.size());
        ContentValues first = events.get(0);
        assertEquals("AME: Opening night", first.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Welcome concert", first.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals("Palco Principal", first.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertStart(first, 16, 20, 0);
        assertEquals("AME: Conference day", events.get(2).getAsString(CalendarContract.Events.TITLE));
        assertStart(events.get(2), 18, 19, 0);
        // With these flags set, a later launch adds nothing more, as
        // timedEventsGoIntoTheCalendarOnce checks.
        for (int day = 10; day <= 13; day++) {
            assertTrue(prefs.getBoolean("event" + day, false));
        }
    }

    /**
     * Reads DTSTART as epoch milliseconds and splits it in the Atlantic/Cape_Verde zone, so the
     * result does not depend on the JVM's default zone. For example, arguments 16, 20, 0 demand 16
     * April 2018 at 20:00 local time. It is static and package-visible because ShowcaseTest calls
     * it too.
     */
    static void assertStart(ContentValues event, int day, int hour, int minute) {
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2018, start.get(Calendar.YEAR));
        assertEquals(Calendar.APRIL, start.get(Calendar.MONTH));
        assertEquals(day, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(hour, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, start.get(Calendar.MINUTE));
    }
}
