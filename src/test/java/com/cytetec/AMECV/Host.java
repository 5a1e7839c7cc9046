package com.cytetec.AMECV;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import java.util.function.BooleanSupplier;

import stubs.FestivalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, and idling the main looper while the app's requests run. */
final class Host {

    static void serve() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(FestivalServer.start()));
    }

    /** Sends the app's HTTP to a server that answers every request with this status and body. */
    static void answerEverythingWith(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Relays the app's HTTP to the stand-in, holding each next-page request until the latch is opened. */
    static CountDownLatch holdNextPages() throws Exception {
        String festival = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
        CountDownLatch open = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.contains("getMoreFeeds")) {
                    open.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            HttpURLConnection relay = (HttpURLConnection) new URL(festival + path).openConnection(Proxy.NO_PROXY);
            byte[] bytes = relay.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(relay.getResponseCode(), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return open;
    }

    /** Does what a pull on this SwipeRefreshLayout does: shows its spinner and runs its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Binds every row of the list, not only those on screen, and gives the text of that view in each. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView text = row.itemView.findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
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
