/*
 * Checks the main activity's bottom bar. Right after setup the container holds the news section,
 * and clicking each bar entry in turn swaps in that entry's fragment class, ending back on news.
 */
package com.cytetec.AMECV;

import android.support.v4.app.Fragment;

import com.cytetec.AMECV.Fragment.F2_ShowCase;
import com.cytetec.AMECV.Fragment.Fragment_Artista;
import com.cytetec.AMECV.Fragment.Fragment_News;
import com.cytetec.AMECV.Fragment.Fragment_Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Job 3: News shows first, and each entry of the bar shows its section. */
    @Test
    public void eachEntryShowsItsSection() throws Exception {
        // Points HTTP at the festival server, so the news section can load while the test runs.
        Host.serve();
        F2_Ame_Main main = Robolectric.buildActivity(F2_Ame_Main.class).setup().get();
        assertSection(main, Fragment_News.class);

        // Parallel arrays: entry i must show section i. News comes last, so returning to the first
        // section is checked too.
        int[] entries = {R.id.menuArtista, R.id.menuShowCase, R.id.menuStand, R.id.menuNews};
        Class<?>[] sections = {Fragment_Artista.class, F2_ShowCase.class, Fragment_Stand.class, Fragment_News.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Host.settle();
            assertSection(main, sections[i]);
        }
    }

    /**
     * Compares the exact class found in R.id.container, not a subtype, and requires it to be
     * visible, which a hidden fragment would fail.
     */
    private static void assertSection(F2_Ame_Main main, Class<?> section) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(section, shown.getClass());
        assertTrue(shown.isVisible());
    }
}
