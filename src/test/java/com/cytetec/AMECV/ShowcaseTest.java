/*
 * Tests the show case section reached from the bar. It covers four day tabs with custom icons, one
 * page per day listing that day's shows, and category chips on days 2 to 4. It also covers the
 * offline notice, EventBus unregistration, calendar inserts and the detail screen. Day pages are
 * found among the section's child fragments by the "position" in their saved state, because the
 * pager makes and drops pages as the current tab moves.
 */
package com.cytetec.AMECV;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Fragment.F2_FragmentShowCase_Iten;
import com.cytetec.AMECV.Model.ShowCases;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
    /**
     * Set by openShowcase and read by the helpers that look inside the section.
     */
    private F2_Ame_Main main;

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    /**
     * Host.open starts the main screen, clicks the show case entry and settles, so the first day
     * has loaded when this returns.
     */
    private F2_Ame_Main openShowcase() throws InterruptedException {
        main = Host.open(R.id.menuShowCase);
        return main;
    }

    private ViewPager pager() {
        return Host.section(main).getView().findViewById(R.id.tab_viewpager);
    }

    /** The page of that day (1 to 4), once the pager has made it. */
    private View day(int day) {
        // Pages are matched on the "position" value their onSaveInstanceState writes, 1 to 4, and
        // only pages with a view count. A day far from the current tab therefore needs
        // setCurrentItem and settle first, as the tests do.
        for (Fragment page : Host.section(main).getChildFragmentManager().getFragments()) {
            // A fresh bundle for each page, so a key written by an earlier page cannot match.
            Bundle state = new Bundle();
            page.onSaveInstanceState(state);
            if (page instanceof F2_FragmentShowCase_Iten && page.getView() != null && state.getInt("position") == day) {
                return page.getView();
            }
        }
        // Fails with the day's number instead of a later null pointer.
        throw new AssertionError("no page for day " + day);
    }

    private static RecyclerView list(View day) {
        return day.findViewById(R.id.recyclerView);
    }

    /**
     * Reads laid-out children, so row is an index among the views on screen, not an adapter
     * position.
     */
    private static TextView rowText(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    /**
     * Returns the drawable resource the tab icon was created from, so tests can compare it with
     * the ic_NN_active and ic_NN_inactive ids. The custom view's image carries the R.id.titulo id.
     */
    private static int icon(TabLayout tabs, int tab) {
        Drawable drawable = ((ImageView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.titulo)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Job 14: four day tabs, the current one active; each day lists its own show cases. */
    @Test
    public void dayPagesListTheirShowCases() throws Exception {
        openShowcase();
        TabLayout tabs = Host.section(main).getView().findViewById(R.id.tabLayout);
        // On open, tab 0 is active and tab 1 is inactive, so the pager starts on the first day.
        assertEquals(4, tabs.getTabCount());
        assertEquals(R.drawable.ic_10_active, icon(tabs, 0));
        assertEquals(R.drawable.ic_11_inactive, icon(tabs, 1));

        // Day 1 is the page with position 1, though it sits under tab index 0.
        RecyclerView day1 = list(day(1));
        assertEquals(View.VISIBLE, day1.getVisibility());
        assertEquals(2, day1.getAdapter().getItemCount());
        assertEquals("Opening Concert", rowText(day1, 0, R.id.titulo).getText().toString());
        assertEquals("Cabo Verde", rowText(day1, 0, R.id.nacionalidade).getText().toString());
        assertEquals("20:00", rowText(day1, 0, R.id.horas).getText().toString());
        assertEquals("Palco Principal", rowText(day1, 0, R.id.nomePalco).getText().toString());
        assertEquals("0", rowText(day1, 0, R.id.comment).getText().toString());
        assertEquals("3", rowText(day1, 0, R.id.share).getText().toString());
        // A show case that has a colour shows its indicator.
        assertEquals(View.VISIBLE, day1.getChildAt(0).findViewById(R.id.indicator).getVisibility());

        // Pager item 2 is day 3. After settling, tab 0 turns inactive, tab 2 turns active, and day
        // 3's page has a view.
        pager().setCurrentItem(2, false);
        Host.settle();
        assertEquals(R.drawable.ic_10_inactive, icon(tabs, 0));
        assertEquals(R.drawable.ic_12_active, icon(tabs, 2));
        assertEquals("Nela Fonseca", rowText(list(day(3)), 0, R.id.titulo).getText().toString());
    }

    /** A show case with no colour hides its indicator; an hour without ":" hides the hour. */
    @Test
    public void missingColourAndHourAreHidden() throws Exception {
        openShowcase();
        // Pager item 3 is day 4, which keeps day 3 as its neighbour, so both lists can be read.
        pager().setCurrentItem(3, false);
        Host.settle();
        RecyclerView day3 = list(day(3));
        assertEquals("Batuku Roots", rowText(day3, 2, R.id.titulo).getText().toString());
        // Row 2 of day 3 has an hour without ":" and hides it, while row 0 shows its hour.
        assertEquals(View.GONE, rowText(day3, 2, R.id.horas).getVisibility());
        assertEquals(View.VISIBLE, rowText(day3, 0, R.id.horas).getVisibility());

        RecyclerView day4 = list(day(4));
        assertEquals("Open Stage", rowText(day4, 2, R.id.titulo).getText().toString());
        // Row 2 of day 4 has no colour, so its indicator is gone.
        assertEquals(View.GONE, day4.getChildAt(2).findViewById(R.id.indicator).getVisibility());
    }

    /** Job 14 offline: the notice shows, and a tap on it once online loads the day. */
    @Test
    public void offlineNoticeLoadsTheDayOnceOnline() throws Exception {
        Host.online(false);
        openShowcase();
        // The notice belongs to the day page. The same view reference is checked for GONE after
        // the tap.
        View notice = day(1).findViewById(R.id.notinternet);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.GONE, day(1).findViewById(R.id.load).getVisibility());

        Host.online(true);
        notice.performClick();
        Host.settle();
        assertEquals(View.GONE, notice.getVisibility());
        // Two items means day 1 loaded after the tap.
        assertEquals(2, list(day(1)).getAdapter().getItemCount());
    }

    /** Job 15: chips on days 2 to 4, "Todos" first; a chip filters only its own day. */
    @Test
    public void categoryChipsFilterTheirDay() throws Exception {
        openShowcase();
        // Day 1 has no chip list.
        assertEquals(View.GONE, day(1).findViewById(R.id.recyclerViewfilter).getVisibility());

        RecyclerView chips = day(2).findViewById(R.id.recyclerViewfilter);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(4, chips.getAdapter().getItemCount());
        assertEquals("Todos", rowText(chips, 0, R.id.titulo).getText().toString());
        assertEquals("Dança", rowText(chips, 2, R.id.titulo).getText().toString());

        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.settle();
        RecyclerView day2 = list(day(2));
        assertEquals(1, day2.getAdapter().getItemCount());
        assertEquals("Tabanka Nova", rowText(day2, 0, R.id.titulo).getText().toString());
        assertEquals(2, list(day(1)).getAdapter().getItemCount());

        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        assertEquals(3, list(day(2)).getAdapter().getItemCount());
    }

    /** Day pages that are gone with their section no longer take the chips' events. */
    @Test
    public void goneDayPagesLeaveTheBus() throws Exception {
        openShowcase();
        // Copied before leaving, because the manager's list changes as pages are removed. Two
        // pages exist at this point.
        List<Fragment> pages = new ArrayList<>(Host.section(main).getChildFragmentManager().getFragments());
        assertEquals(2, pages.size());
        // Switching to news removes the section and its pages, and each page must have
        // unregistered from the default EventBus.
        main.findViewById(R.id.menuNews).performClick();
        Host.settle();
        for (Fragment page : pages) {
            assertFalse(EventBus.getDefault().isRegistered(page));
        }
    }

    /** Job 16: with the permission, a day's show cases go into the calendar once. */
    @Test
    public void showCasesGoIntoTheCalendarOnce() throws Exception {
        // Granted before opening, so the section adds events without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        openShowcase();
        // Five inserts match day 1's two shows on 16 April and day 2's three on 17 April, so index
        // 3 is Tabanka Nova at 19:00.
        List<ContentValues> events = Host.calendar(main);
        assertEquals(5, events.size());
        assertEquals("AME: Opening Concert", events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("Palco Principal", events.get(0).getAsString(CalendarContract.Events.EVENT_LOCATION));
        IntroTest.assertStart(events.get(0), 16, 20, 0);
        ContentValues tabanka = events.get(3);
        assertEquals("AME: Tabanka Nova", tabanka.getAsString(CalendarContract.Events.TITLE));
        IntroTest.assertStart(tabanka, 17, 19, 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Flags event11 and event12 must both be set after the inserts.
        assertTrue(prefs.getBoolean("event11", false));
        assertTrue(prefs.getBoolean("event12", false));

        // Leaving and coming back reloads day 1 with its two shows, yet the calendar still holds
        // five inserts, so no event is added twice.
        main.findViewById(R.id.menuNews).performClick();
        main.findViewById(R.id.menuShowCase).performClick();
        Host.settle();
        assertEquals(2, list(day(1)).getAdapter().getItemCount());
        assertEquals(5, Host.calendar(main).size());
    }

    /** Job 17: a tap on a show case opens its detail; the back arrow returns. */
    @Test
    public void showCaseDetail() throws Exception {
        openShowcase();
        // Clicking the first row of day 1, Opening Concert, must start F2_showcasePlainVIew with
        // the item as the "objecto" extra.
        list(day(1)).getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(F2_showcasePlainVIew.class.getName(), opened.getComponent().getClassName());

        F2_showcasePlainVIew detail = Robolectric.buildActivity(F2_showcasePlainVIew.class, opened).setup().get();
        assertEquals("Opening Concert", ((TextView) detail.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Cabo Verde", ((TextView) detail.findViewById(R.id.nacionalidade)).getText().toString());
        assertEquals("20:00", ((TextView) detail.findViewById(R.id.horas)).getText().toString());
        assertEquals("Palco Principal", ((TextView) detail.findViewById(R.id.nomePalco)).getText().toString());
        assertEquals("Opening Concert live on the Palco Principal.", ((TextView) detail.findViewById(R.id.descricao)).getText().toString().trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        // The extra read back from the intent must be the same show, id 101.
        assertEquals("101", ((ShowCases) opened.getSerializableExtra("objecto")).getIdevento());

        // The home arrow item must finish the detail activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
