package com.cytetec.AMECV;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.FestivalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, and idling the main looper while the app's requests run. */
final class Host {

    static void serve() throws Exception {
        FestivalServer.start();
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
