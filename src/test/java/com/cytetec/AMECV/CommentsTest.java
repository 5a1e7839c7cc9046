/*
 * Robolectric tests of the Comments screen, opened from a news row's comment icon, from a show
 * case row, or directly with an Intent carrying idConteudo, linkGet and linkPost. open builds the
 * activity, waits for the load view to go and settles, so rows are read only after the first
 * fetch. post fills boxComent, taps post and settles. The tests then check the snackbar, the name
 * dialog, the toast and the name kept in default SharedPreferences under nameUser.
 */
package com.cytetec.AMECV;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    private static Comments open(Intent intent) throws InterruptedException {
        Comments comments = Robolectric.buildActivity(Comments.class, intent).setup().get();
        Host.idleUntil(() -> comments.findViewById(R.id.load).getVisibility() == View.GONE);
        Host.settle();
        return comments;
    }

    /** The screen that a news row's comment icon opens, for the 20th news item (no other test reads its comments). */
    private static Comments openNews20() throws InterruptedException {
        // The extras give the content id, the path comments are read from and the path a post is
        // sent to.
        return open(new Intent().putExtra("idConteudo", "20").putExtra("linkGet", "listComentNoticia/20")
                .putExtra("linkPost", "noticiaComent"));
    }

    private static List<String> rows(Comments comments, int id) {
        return Host.texts((RecyclerView) comments.findViewById(R.id.recyclerView), id);
    }

    /**
     * Settling after the tap lets any dialog, snackbar or request started by the click run before
     * the caller checks.
     */
    private static void post(Comments comments, String text) throws InterruptedException {
        ((EditText) comments.findViewById(R.id.boxComent)).setText(text);
        comments.findViewById(R.id.post).performClick();
        Host.settle();
    }

    private static String snackbar(Comments comments) {
        // Searched from the decor view so that the snackbar is found wherever in the window it was
        // attached.
        TextView shown = comments.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return shown.getText().toString();
    }

    /** Job 9: a news row's comment icon lists that item's comments; a show case with none shows the icon. */
    @Test
    public void commentsOfANewsItemAndOfAShowCase() throws Exception {
        // Building F2_Ame_Main shows the News section first, so its list is the one read here.
        F2_Ame_Main main = Robolectric.buildActivity(F2_Ame_Main.class).setup().get();
        RecyclerView news = Host.section(main).getView().findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so the test waits until at least one is bound.
        Host.idleUntil(() -> news.getChildCount() > 0);
        news.getChildAt(0).findViewById(R.id.coment).performClick();
        Comments comments = open(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("Maria", "João"), rows(comments, R.id.nome));
        assertEquals(Arrays.asList("Great news!", "See you there"), rows(comments, R.id.comment));
        // Dates are expected as a month name followed by a two-digit day.
        assertEquals(Arrays.asList("March 06", "March 07"), rows(comments, R.id.data));
        assertEquals(View.GONE, comments.findViewById(R.id.icon_no_coment).getVisibility());

        main.findViewById(R.id.menuShowCase).performClick();
        Host.settle();
        // The show case section nests its day lists in child fragments, and the first child holds
        // the first day's rows.
        RecyclerView day1 = Host.section(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        day1.getChildAt(0).findViewById(R.id.boxComent).performClick();
        Intent showCase = shadowOf(main).getNextStartedActivity();
        // The expected "listCommentShowCase/101" shows the row building its read path from the
        // event id, and show cases post to a different path than news does.
        assertEquals("listCommentShowCase/101", showCase.getStringExtra("linkGet"));
        assertEquals("eventsComent", showCase.getStringExtra("linkPost"));
        Comments none = open(showCase);
        assertEquals(0, rows(none, R.id.nome).size());
        // With no comments, icon_no_coment shows instead of an empty list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.icon_no_coment).getVisibility());
    }

    /** Job 10: an empty text, no connection and a bad name are each refused, and nothing is sent. */
    @Test
    public void postIsRefusedUntilTextConnectionAndNameAreGood() throws Exception {
        Comments comments = openNews20();
        int before = rows(comments, R.id.nome).size();
        // An empty text and a blank text are both refused, so the screen trims before checking.
        post(comments, "");
        assertEquals("Comment can not be empty!    ;(", snackbar(comments));
        post(comments, "   ");
        assertEquals("Comment can not be empty!    ;(", snackbar(comments));

        Host.online(false);
        post(comments, "Hello");
        assertEquals("No Internet connection !    ;(", snackbar(comments));
        // Offline, no name dialog opens at all, so the connection check comes before asking for
        // the name.
        assertNull(ShadowDialog.getLatestDialog());

        Host.online(true);
        // A too-short name and a symbol-only name are each refused with a toast, and neither is
        // stored under nameUser.
        for (String name : new String[]{"ab", "!!!"}) {
            post(comments, "Hello");
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.UserName)).setText(name);
            ask.findViewById(R.id.send).performClick();
            Host.settle();
            assertEquals("Invalid name", ShadowToast.getTextOfLatestToast());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(comments).contains("nameUser"));
        }
        // None of the refused attempts adds a row.
        assertEquals(before, rows(comments, R.id.nome).size());
    }

    /** Job 10: the first post asks a name and keeps it; the comment is added here and on a new screen. */
    @Test
    public void firstPostAsksTheNameAndAddsTheComment() throws Exception {
        Comments comments = openNews20();
        post(comments, "Count me in");
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.UserName)).setText("Ana");
        ask.findViewById(R.id.send).performClick();
        // The test waits on the success toast because the post completes asynchronously.
        Host.idleUntil(() -> "Comment sent with sucess! ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ana", PreferenceManager.getDefaultSharedPreferences(comments).getString("nameUser", null));
        assertTrue(rows(comments, R.id.comment).contains("Count me in"));
        // After a successful post the box is cleared and the no-comments icon stays hidden.
        assertEquals("", ((EditText) comments.findViewById(R.id.boxComent)).getText().toString());
        assertEquals(View.GONE, comments.findViewById(R.id.icon_no_coment).getVisibility());

        // A freshly opened screen fetches again and must list the new comment with the kept name
        // and a date starting "Today ".
        Comments again = openNews20();
        List<String> texts = rows(again, R.id.comment);
        int mine = texts.indexOf("Count me in");
        assertEquals("Ana", rows(again, R.id.nome).get(mine));
        assertTrue(rows(again, R.id.data).get(mine).startsWith("Today "));
    }

    /** Job 10: with a name kept, the comment is sent at once; another status than "sucess" is reported. */
    @Test
    public void storedNameSendsAtOnceAndAFailureIsReported() throws Exception {
        // Storing a name before the screen opens makes the post skip the name dialog, so the next
        // dialog seen is a ProgressDialog.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("nameUser", "Rui").commit();
        Comments comments = openNews20();
        int before = rows(comments, R.id.nome).size();
        // Every reply now carries status_message "error", which is not "sucess", so the screen
        // must report a failure.
        Host.answerEverythingWith(200, "{\"status_message\":\"error\"}");
        post(comments, "Hello again");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Host.idleUntil(() -> "Comment sent unsucessfull! ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, rows(comments, R.id.nome).size());
        // On failure the typed text stays in the box and no row is added.
        assertEquals("Hello again", ((EditText) comments.findViewById(R.id.boxComent)).getText().toString());
    }
}
