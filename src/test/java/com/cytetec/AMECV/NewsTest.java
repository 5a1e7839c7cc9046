/*
 * Exercises the news section that F2_Ame_Main shows first, served by the festival test server. The
 * tests cover the featured slides, the paged feed, next-page loading on scroll, pull to refresh,
 * bad answers, the offline notice and opening an item. Host.holdNextPages and
 * Host.answerEverythingWith swap the proxy port mid-test to delay or break later requests. The
 * feed's shape is checked through assertFeedRows, which counts the publicity rows that have no
 * title view.
 */
package com.cytetec.AMECV;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Noticias;
import com.cytetec.AMECV.Util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Set by openNews and read by view and text, which search the section fragment of this
     * activity.
     */
    private F2_Ame_Main main;

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    /**
     * When Util.isOnline reports a connection, waits until the list has laid out at least one row,
     * then lets the remaining work run out. Otherwise only settle runs.
     */
    private void openNews() throws InterruptedException {
        main = Robolectric.buildActivity(F2_Ame_Main.class).setup().get();
        if (Util.isOnline(main)) {
            Host.idleUntil(() -> ((RecyclerView) view(R.id.recyclerView)).getChildCount() > 0);
        }
        Host.settle();
    }

    /**
     * The generic return lets callers assign to RecyclerView, ViewPager and similar types without
     * a cast. A wrong target type fails with ClassCastException at the caller.
     */
    private <T extends View> T view(int id) {
        return Host.section(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Titles of every row in the adapter, including rows bound off screen by Host.texts. Rows
     * without an R.id.titulo view, such as publicity and spinner rows, give null.
     */
    private List<String> titles() {
        return Host.texts(view(R.id.recyclerView), R.id.titulo);
    }

    /** The feed holds 20 news items, publicity rows after the 5th and the 16th. */
    private static void assertFeedRows(List<String> titles, int news) {
        assertEquals(news + (news > 15 ? 2 : 1), titles.size());
        assertEquals("Festival news 1", titles.get(0));
        assertNull(titles.get(5));
        HashSet<String> distinct = new HashSet<>(titles);
        assertEquals(titles.size() - (news > 15 ? 1 : 0), distinct.size());
    }

    /** Job 4: featured slides with the current one's counts and date above the news and publicity rows. */
    @Test
    public void feedShowsSlidesAndRows() throws Exception {
        openNews();
        assertEquals(View.VISIBLE, view(R.id.boxSlide).getVisibility());
        ViewPager slides = view(R.id.viewpager);
        // Three featured items. The comment, share and date labels outside the pager show the
        // current slide, here the first.
        assertEquals(3, slides.getAdapter().getCount());
        assertEquals("2", text(R.id.numComent));
        assertEquals("1", text(R.id.share));
        assertEquals("06 March", text(R.id.data));
        assertEquals("Festival news 1", ((TextView) slides.getChildAt(0).findViewById(R.id.titulo)).getText().toString());

        assertEquals(View.VISIBLE, view(R.id.boxNews).getVisibility());
        // The loading view must be gone once the first page is shown.
        assertEquals(View.GONE, view(R.id.load).getVisibility());
        assertFeedRows(titles(), 14);
        RecyclerView rows = view(R.id.recyclerView);
        List<String> dates = Host.texts(rows, R.id.data);
        assertEquals("06 March", dates.get(0));
        // Row 3's date view exists but shows empty text.
        assertEquals("", dates.get(3));
        assertEquals("2", Host.texts(rows, R.id.numComent).get(0));
        // The cover image arrives asynchronously, so the test idles until a drawable is set
        // instead of checking at once.
        Host.idleUntil(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.couver)).getDrawable() != null);
    }

    /** Job 5: scrolling to the end shows the spinner row, then the next page follows, each row once. */
    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        openNews();
        RecyclerView rows = view(R.id.recyclerView);
        // Position 14 is the last of the 15 rows, and bringing it on screen starts the next-page
        // request. A single idle runs the scroll callback but not the request, so the adapter
        // shows 16 rows, the last a spinner row with no title.
        rows.scrollToPosition(14);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(16, rows.getAdapter().getItemCount());
        assertNull(Host.texts(rows, R.id.titulo).get(15));

        // Settling lets the request finish, and the six new items replace the spinner row. That
        // puts news 15 at index 15 and news 20 at index 21, after the second publicity row at 17.
        Host.settle();
        List<String> titles = titles();
        assertFeedRows(titles, 20);
        assertEquals("Festival news 15", titles.get(15));
        assertEquals("Festival news 20", titles.get(21));

        ViewPager slides = view(R.id.viewpager);
        // Moving to the second slide must update the shared date label to that slide's date.
        slides.setCurrentItem(1, false);
        assertEquals("07 March", text(R.id.data));
    }

    /** Scrolling back down after the next page came shows a news row where the spinner row was. */
    @Test
    public void spinnerRowsPlaceShowsTheNewsItemThatTakesIt() throws Exception {
        openNews();
        // Installed after the first page has loaded, so only later requests pass through this
        // relay. Any getMoreFeeds request blocks until the latch opens.
        CountDownLatch nextPage = Host.holdNextPages();
        RecyclerView rows = view(R.id.recyclerView);
        rows.scrollToPosition(14);
        Host.settle();
        // With the request held, position 15 is the spinner row, so it has no title view.
        rows.scrollToPosition(15);
        Host.settle();
        assertNull(rows.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.titulo));
        // Scrolling to the top lets the spinner row's holder leave the screen. When position 15 is
        // shown again after the page arrives, it must be bound as a news row.
        rows.scrollToPosition(0);
        Host.settle();

        // Opening the latch lets the relay fetch the page. A count of 22 means the items arrived
        // and the spinner row is gone.
        nextPage.countDown();
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 22);
        Host.settle();
        rows.scrollToPosition(15);
        Host.settle();
        assertEquals("Festival news 15", ((TextView) rows.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.titulo)).getText().toString());
    }

    /** A next page that fails takes its spinner row away, and a later scroll to the end asks again. */
    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        openNews();
        // Replacing the port after the first page makes the next-page request fail with 500.
        Host.answerEverythingWith(500, "down");
        RecyclerView rows = view(R.id.recyclerView);
        rows.scrollToPosition(14);
        Host.settle();
        // Back to 15 rows means the spinner row was removed after the failure.
        assertFeedRows(titles(), 14);

        // Back on the festival server, a small scroll at the end of the list re-runs the scroll
        // callback, which must ask for the page again.
        Host.serve();
        rows.scrollBy(0, -10);
        Host.settle();
        assertFeedRows(titles(), 20);
    }

    /** A next page that arrives after a pull has reloaded the feed leaves the reloaded rows whole. */
    @Test
    public void lateNextPageKeepsTheReloadedRows() throws Exception {
        openNews();
        // Holds the next page, so the pull below reloads the feed while that request is still
        // pending.
        CountDownLatch nextPage = Host.holdNextPages();
        RecyclerView rows = view(R.id.recyclerView);
        rows.scrollToPosition(14);
        Host.settle();
        // The reload shows only the first page, 15 rows, while the page request is still held.
        Host.pull(view(R.id.swiperefresh));
        Host.settle();
        assertFeedRows(titles(), 14);

        // The late page must then add to the reloaded rows, giving the full 22 rows with no title
        // repeated.
        nextPage.countDown();
        Host.idleUntil(() -> rows.getAdapter().getItemCount() > 15);
        Host.settle();
        assertFeedRows(titles(), 20);
    }

    /** Job 6: pulling down reloads the feed from the start, with no row twice. */
    @Test
    public void pullingDownReloadsFromTheStart() throws Exception {
        openNews();
        RecyclerView rows = view(R.id.recyclerView);
        rows.scrollToPosition(14);
        Host.settle();
        // 22 rows shows that both pages are in before the pull.
        assertEquals(22, rows.getAdapter().getItemCount());

        // After the pull only the first page remains, and there are still three slides, not six.
        Host.pull(view(R.id.swiperefresh));
        Host.settle();
        assertFeedRows(titles(), 14);
        assertEquals(3, ((ViewPager) view(R.id.viewpager)).getAdapter().getCount());
    }

    /** A body that is not JSON, or an error answer, leaves the screen as it was and stops the spinner. */
    @Test
    public void answerThatIsNotJsonLeavesTheFeed() throws Exception {
        openNews();
        // A 200 answer with an HTML body. Parsing it fails, yet the spinner must stop and the rows
        // and the slide date must stay.
        Host.answerEverythingWith(200, "<html>busy</html>");
        Host.pull(view(R.id.swiperefresh));
        Host.settle();
        assertFalse(((SwipeRefreshLayout) view(R.id.swiperefresh)).isRefreshing());
        assertFeedRows(titles(), 14);
        assertEquals("06 March", text(R.id.data));

        // Then a 500 answer, checked the same way.
        Host.answerEverythingWith(500, "down");
        Host.pull(view(R.id.swiperefresh));
        Host.settle();
        assertFalse(((SwipeRefreshLayout) view(R.id.swiperefresh)).isRefreshing());
        assertFeedRows(titles(), 14);
    }

    /** Job 7: offline, the notice shows; a tap on it once online loads the feed. */
    @Test
    public void offlineNoticeLoadsTheFeedOnceOnline() throws Exception {
        // Clears the active network before launch, so the section is expected to show the notice
        // instead of a loading view.
        Host.online(false);
        openNews();
        assertEquals(View.VISIBLE, view(R.id.notinternet).getVisibility());
        assertEquals(View.GONE, view(R.id.load).getVisibility());

        // Restoring the network does not reload by itself; the tap on the notice does.
        Host.online(true);
        view(R.id.notinternet).performClick();
        Host.settle();
        assertEquals(View.GONE, view(R.id.notinternet).getVisibility());
        assertFeedRows(titles(), 14);
    }

    /** Job 8: a news row, or a featured slide, opens that item; the back arrow returns. */
    @Test
    public void newsItemOpensFromARowOrASlide() throws Exception {
        openNews();
        RecyclerView rows = view(R.id.recyclerView);
        // Clicking the first bound row starts NoticiasPlainView. The started intent is then used
        // to build the detail activity, as the platform would.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticiasPlainView.class.getName(), opened.getComponent().getClassName());
        NoticiasPlainView detail = Robolectric.buildActivity(NoticiasPlainView.class, opened).setup().get();
        assertEquals("Festival news 1", ((TextView) detail.findViewById(R.id.titulo)).getText().toString());
        assertEquals("06 March", ((TextView) detail.findViewById(R.id.data)).getText().toString());
        // trim drops the whitespace around the body text. The accented characters check that the
        // answer's text keeps its non-ASCII characters.
        assertEquals("Text of news 1, with ção and é.", ((TextView) detail.findViewById(R.id.descricao)).getText().toString().trim());
        Host.idleUntil(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
        // The home arrow item must finish the detail activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        ((ViewPager) view(R.id.viewpager)).getChildAt(0).performClick();
        // A slide click must carry the same item, a Serializable extra under "objecto" whose id is
        // checked.
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertNotNull(slide);
        assertEquals(NoticiasPlainView.class.getName(), slide.getComponent().getClassName());
        assertEquals("1", ((Noticias) slide.getSerializableExtra("objecto")).getIdnoticia());
    }
}
