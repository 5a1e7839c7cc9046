package com.cytetec.AMECV;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Before
    public void setUp() throws Exception {
        Host.serve();
    }

    /** Job 1: CONTINUE shows once the event dates arrive, and a tap opens the main screen. */
    @Test
    public void continueOpensTheMainScreen() throws Exception {
        Aprisentacao intro = Robolectric.buildActivity(Aprisentacao.class).setup().get();
        TextView next = intro.findViewById(R.id.next);
        Host.idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("CONTINUE", next.getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.pbHeaderProgress).getVisibility());

        next.performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(F2_Ame_Main.class.getName(), started.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("opened", false));
    }
}
