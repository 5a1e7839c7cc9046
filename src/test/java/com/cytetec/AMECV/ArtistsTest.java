/*
 * Robolectric tests of the artists section reached from F2_Ame_Main, its detail screen and
 * SearchActivity. Each test begins with Host.serve() and opens the section through Host.open, then
 * reads row texts with Host.texts and waits with Host.idleUntil or Host.settle before asserting.
 * The helpers view and list search inside the fragment that Host.section returns, so they work
 * only after main is set. Detail screens are checked by building ArtistaPlainVIew from the exact
 * Intent the app started.
 */
package com.cytetec.AMECV;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Artista;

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
public class ArtistsTest {
    /**
     * Set by openArtists or directly in a test. view and list read through it, so calling them
     * before it is set fails.
     */
    private F2_Ame_Main main;

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    /**
     * Searches the current section fragment's view rather than the activity, so ids are resolved
     * inside that section.
     */
    private View view(int id) {
        return Host.section(main).getView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recyclerView);
    }

    /**
     * Waits until the load view is gone, which the tests treat as the lists having arrived, before
     * any assertion reads rows.
     */
    private void openArtists() throws InterruptedException {
        main = Host.open(R.id.menuArtista);
        Host.idleUntil(() -> view(R.id.load).getVisibility() == View.GONE);
    }

    /**
     * Checks that the Intent targets ArtistaPlainVIew, then runs that activity through setup with
     * the same Intent, so the detail sees the extras the list put in.
     */
    private static ArtistaPlainVIew detail(Intent opened) {
        assertEquals(ArtistaPlainVIew.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ArtistaPlainVIew.class, opened).setup().get();
    }

    /**
     * Trimmed so that assertions compare the bare value regardless of surrounding whitespace.
     */
    private static String text(ArtistaPlainVIew detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString().trim();
    }

    /** Job 11: origem 1 on the national tab, the others on the international one, "AME 2017" on neither. */
    @Test
    public void nationalAndInternationalTabs() throws Exception {
        openArtists();
        // Rows are compared in order, so the national list must keep the order it arrives in.
        assertEquals(Arrays.asList("Tó Lima", "Nela Fonseca", "Grupo Tabanka Nova"), Host.texts(list(), R.id.nome));
        assertEquals("Cabo Verde", Host.texts(list(), R.id.nacionalidade).get(0));
        // The image loads asynchronously, so the test waits for the first row's drawable instead
        // of checking at once.
        Host.idleUntil(() -> ((ImageView) list().getChildAt(0).findViewById(R.id.couver)).getDrawable() != null);

        view(R.id.internacional).performClick();
        assertEquals(Arrays.asList("Ana Kelly", "Jean-Marc Duval", "Kofi Mensah"), Host.texts(list(), R.id.nome));
        assertEquals(Arrays.asList("Angola", "França", "Gana"), Host.texts(list(), R.id.nacionalidade));
        // The selected tab's line is VISIBLE and the other's is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, view(R.id.line2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.line1).getVisibility());

        view(R.id.nacional).performClick();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.line1).getVisibility());
    }

    /** Job 11 offline: the notice shows, search does nothing before the lists load, a tap once online loads them. */
    @Test
    public void offlineNoticeAndSearchBeforeTheListsLoad() throws Exception {
        // Going offline before opening means the first load cannot succeed, so the notice is what
        // the section shows.
        Host.online(false);
        main = Host.open(R.id.menuArtista);
        assertEquals(View.VISIBLE, view(R.id.notinternet).getVisibility());
        view(R.id.search).performClick();
        // No activity starts, because search needs the loaded lists that SearchActivity requires
        // as extras.
        assertNull(shadowOf(main).getNextStartedActivity());

        Host.online(true);
        view(R.id.notinternet).performClick();
        // settle lets the load started by the tap finish before the notice and the row count are
        // checked.
        Host.settle();
        assertEquals(View.GONE, view(R.id.notinternet).getVisibility());
        assertEquals(3, list().getAdapter().getItemCount());
    }

    /** A pull that meets an error answer stops the spinner and keeps the lists. */
    @Test
    public void pullThatMeetsAnErrorStopsTheSpinner() throws Exception {
        openArtists();
        // From here on, Host is told to answer every request with status 500, so the pull below
        // meets an error reply.
        Host.answerEverythingWith(500, "down");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swiperefresh);
        Host.pull(swipe);
        Host.settle();
        // The spinner must stop even on failure, and the rows loaded earlier must stay.
        assertFalse(swipe.isRefreshing());
        assertEquals(3, list().getAdapter().getItemCount());
    }

    /** Job 12: the artist's detail, its date box, and the social link; the box hides without a date. */
    @Test
    public void artistDetail() throws Exception {
        openArtists();
        // Tapping the first row starts the detail activity, and getNextStartedActivity hands that
        // Intent to detail.
        list().getChildAt(0).performClick();
        ArtistaPlainVIew detail = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("Tó Lima", text(detail, R.id.nome));
        assertEquals("Cabo Verde", text(detail, R.id.nacionalidade));
        assertEquals("Singer from Praia.", text(detail, R.id.descricao));
        assertEquals("Música", text(detail, R.id.tipo));
        // The expected text shows the detail joining the day and a month name, then " | " and the
        // hour with an "h" suffix.
        assertEquals("17 April | 21:30h", text(detail, R.id.dtHora));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.box).getVisibility());

        // The face view opens the social link as an ACTION_VIEW Intent, and the Uri is compared
        // exactly.
        detail.findViewById(R.id.face).performClick();
        Intent social = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals(Uri.parse("https://social.example/tólima"), social.getData());
        // The home item finishes the detail, the same as the up arrow in the other detail screens.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // The third national row has no date, so its detail hides the whole box.
        list().getChildAt(2).performClick();
        ArtistaPlainVIew undated = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("Grupo Tabanka Nova", text(undated, R.id.nome));
        assertEquals(View.GONE, undated.findViewById(R.id.box).getVisibility());
    }

    /** Job 13: search lists the matches of both lists, in any letter case; a match opens its detail. */
    @Test
    public void searchOverBothLists() throws Exception {
        openArtists();
        view(R.id.search).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();

        ((EditText) search.findViewById(R.id.boxSearch)).setText("aN");
        // setText fires afterTextChanged at once, so the list is already filtered when read. "aN"
        // lowercases to "an" and matches one national name and two international ones, national
        // first.
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Grupo Tabanka Nova", "Ana Kelly", "Jean-Marc Duval"), Host.texts(found, R.id.nome));

        ((EditText) search.findViewById(R.id.boxSearch)).setText("KOFI");
        // Uppercase input matches as well, because both the typed text and the names are
        // lowercased.
        assertEquals(Arrays.asList("Kofi Mensah"), Host.texts(found, R.id.nome));
        // Idling the main looper lets the new rows be laid out before the first one is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        found.getChildAt(0).performClick();
        ArtistaPlainVIew detail = detail(shadowOf(search).getNextStartedActivity());
        assertEquals("Kofi Mensah", text(detail, R.id.nome));
        // The extra is the Artista object itself, so fields not shown on screen can be checked.
        assertEquals("Gana", ((Artista) detail.getIntent().getSerializableExtra("objecto")).getNacionalidade());
    }
}
