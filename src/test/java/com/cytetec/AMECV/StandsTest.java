/*
 * Robolectric UI tests for the stands section, run through the Host helper: before each test setUp
 * calls Host.serve, then each test opens the section from the menuStand item with Host.open and
 * keeps the returned activity in main. The tests find views inside that section, wait on visible
 * results with Host.idleUntil or Host.settle, and assert on the map box, the stand list, the
 * folding cells, the offline notice and the full-screen map.
 */
package com.cytetec.AMECV;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ramotion.foldingcell.FoldingCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandsTest {
    /**
     * Assigned only by Host.open inside each test, so view() may be called only after a test has
     * opened the section.
     */
    private F2_Ame_Main main;

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    /**
     * Looks ids up in the view of the section that Host.section returns for main, not in the whole
     * activity.
     */
    private View view(int id) {
        return Host.section(main).getView().findViewById(id);
    }

    /**
     * Loading counts as finished when the load view is GONE; tests that read the list or the map
     * wait for this first.
     */
    private void openStands() throws InterruptedException {
        main = Host.open(R.id.menuStand);
        Host.idleUntil(() -> view(R.id.load).getVisibility() == View.GONE);
    }

    /** Job 18: the map and the stands as folding cells; a tap unfolds a cell, another folds it. */
    @Test
    public void standsFoldAndUnfold() throws Exception {
        openStands();
        assertEquals(View.VISIBLE, view(R.id.boxSlide).getVisibility());
        // The map picture arrives after loading ends, so this waits for its drawable rather than
        // checking it at once.
        Host.idleUntil(() -> ((ImageView) view(R.id.stand)).getDrawable() != null);
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        assertEquals(Arrays.asList("Cabo Verde Records", "Morna Instruments", "Arquipélago Crafts", "Festival Shop"),
                Host.texts(list, R.id.nome));
        assertEquals("Stand 1", Host.texts(list, R.id.position).get(0));

        // The first row is "Cabo Verde Records", whose cell starts folded.
        FoldingCell cell = list.getChildAt(0).findViewById(R.id.folding_cell);
        assertFalse(cell.isUnfolded());
        cell.performClick();
        Host.settle();
        assertTrue(cell.isUnfolded());
        // Only the description is trimmed; the site, address and contact texts must match exactly.
        assertEquals("Cabo Verde Records, stand 1.", ((TextView) cell.findViewById(R.id.descricao)).getText().toString().trim());
        assertEquals("https://records.example", ((TextView) cell.findViewById(R.id.site)).getText().toString());
        assertEquals("Rua 1, Praia", ((TextView) cell.findViewById(R.id.morada)).getText().toString());
        assertEquals("+238 260 00 01", ((TextView) cell.findViewById(R.id.contacto)).getText().toString());

        // A second click on the same cell folds it back.
        cell.performClick();
        Host.settle();
        assertFalse(cell.isUnfolded());
    }

    /** Job 18 offline: the notice shows, and a tap on it once online loads the stands. */
    @Test
    public void offlineNoticeLoadsTheStandsOnceOnline() throws Exception {
        // Offline before opening, so no load starts: the notice shows and the spinner stays GONE.
        Host.online(false);
        main = Host.open(R.id.menuStand);
        assertEquals(View.VISIBLE, view(R.id.notinternet).getVisibility());
        assertEquals(View.GONE, view(R.id.load).getVisibility());

        Host.online(true);
        // The tap on the notice, made once online again, loads the list; its 4 items are the four
        // stands named in standsFoldAndUnfold.
        view(R.id.notinternet).performClick();
        Host.settle();
        assertEquals(View.GONE, view(R.id.notinternet).getVisibility());
        assertEquals(4, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** An error answer hides the spinner and shows no list and no offline notice. */
    @Test
    public void errorAnswerHidesTheSpinnerOnly() throws Exception {
        // Every request gets status 500. openStands still returns because the spinner hides, but
        // no adapter is ever set, unlike the non-JSON case below.
        Host.answerEverythingWith(500, "down");
        openStands();
        assertNull(((RecyclerView) view(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, view(R.id.notinternet).getVisibility());
        assertEquals(View.GONE, view(R.id.boxNews).getVisibility());
    }

    /** A body that is not JSON shows an empty list. */
    @Test
    public void answerThatIsNotJsonShowsNoStands() throws Exception {
        // Status 200 with a body that is not JSON gives an adapter with 0 items, and the map box
        // is GONE instead of VISIBLE.
        Host.answerEverythingWith(200, "<html>busy</html>");
        openStands();
        assertEquals(0, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.boxSlide).getVisibility());
    }

    /** Job 19: a tap on the map shows it full screen; the back arrow returns. */
    @Test
    public void mapOpensFullScreen() throws Exception {
        openStands();
        view(R.id.boxSlide).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // GalaryPlainView from that intent itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GalaryPlainView.class.getName(), opened.getComponent().getClassName());
        GalaryPlainView map = Robolectric.buildActivity(GalaryPlainView.class, opened).setup().get();
        Host.idleUntil(() -> ((ImageView) map.findViewById(R.id.image)).getDrawable() != null);
        // The home item is the back arrow; clicking it must finish the map activity.
        shadowOf(map).clickMenuItem(android.R.id.home);
        assertTrue(map.isFinishing());
    }
}
