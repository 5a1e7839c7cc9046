package com.cytetec.AMECV;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import stubs.FestivalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, and idling the main looper while the app's requests run. */
final class Host {

    static void serve() throws Exception {
        FestivalServer.start();
    }

    /** Starts the main screen and shows the section of that entry of the bar. */
    static F2_Ame_Main open(int entry) throws InterruptedException {
        F2_Ame_Main main = Robolectric.buildActivity(F2_Ame_Main.class).setup().get();
        main.findViewById(entry).performClick();
        settle();
        return main;
    }

    static Fragment section(F2_Ame_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** What the app has put into the device calendar through this context. */
    static List<ContentValues> calendar(Context context) {
        List<ContentValues> events = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(context.getContentResolver()).getInsertStatements()) {
            assertTrue(insert.getUri().toString().equals("content://com.android.calendar/events"));
            events.add(insert.getContentValues());
        }
        return events;
    }

    /** Idles the main looper until done holds, for five seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the app did not get there in time", done.getAsBoolean());
    }

    /** Lets the app's pending requests and delayed work (up to about a second) run out. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
