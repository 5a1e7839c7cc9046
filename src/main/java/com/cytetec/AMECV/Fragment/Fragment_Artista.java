/*
 * Shows artists fetched from a remote JSON endpoint in a vertical list, split into two tabs by
 * origin. onCreateView builds the views and starts the first fetch if the device is online, or
 * else shows an offline view. getArtistas runs the request on this view's Volley queue; its
 * success callback fills both lists and rebuilds the adapter for the tab recorded in isNacional.
 * The tab, refresh, retry and search listeners all read the same two list fields, which stay null
 * until a response has been parsed.
 */
package com.cytetec.AMECV.Fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Adapter.F2_ArtistaAdapter;
import com.cytetec.AMECV.Model.Artista;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.SearchActivity;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Artista extends Fragment {

    /**
     * Root of the inflated layout; the tab listeners look their indicator views up through it.
     */
    View v;
    private RecyclerView recyclerView;

    private SwipeRefreshLayout swiperefresh;
    private View notinternet, load;
    /**
     * The one request queue of this view, made in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;
    /**
     * Artists whose origem is 1; null before the first parsed response, then replaced by a new
     * list on each one.
     */
    private ArrayList<Artista> artistas;
    /**
     * Artists with any origem other than 1, filled by the same loop as artistas.
     */
    private ArrayList<Artista> artistasInternacional;
    /**
     * Remembers the last chosen tab, so a response arriving later still fills the tab the user
     * picked.
     */
    private boolean isNacional = true;

    public static Fragment_Artista newInstance() {
        return new Fragment_Artista();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f2_fragmet1, container, false);

        load = v.findViewById(R.id.load);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);

        notinternet = v.findViewById(R.id.notinternet);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.setTitle("");
        toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        // Below API 19 the topBar view is removed from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout topbar = (LinearLayout) v.findViewById(R.id.topBar);
            topbar.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list scrolls on its own instead of passing scroll events
        // to a parent.
        recyclerView.setNestedScrollingEnabled(false);
        requestQueue = Volley.newRequestQueue(getActivity());
        // Offline at start means no request is made, so the loading view is swapped for the
        // offline view.
        if (Util.isOnline(getContext()))
            getArtistas();
        else {
            load.setVisibility(View.GONE);
            notinternet.setVisibility(View.VISIBLE);
        }
        // Listeners are attached even when offline, so a swipe or a tap on the offline view can
        // start the first fetch.
        acao();

        v.findViewById(R.id.nacional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNacional = true;
                // Before any data has arrived only the tab visuals change; the response callback
                // later shows this tab because isNacional is already set.
                if (artistas != null)
                    recyclerView.setAdapter(new F2_ArtistaAdapter(getContext(), artistas));
                v.findViewById(R.id.textNacional).setAlpha(1);
                v.findViewById(R.id.textInter).setAlpha(0.7f);
                v.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                v.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
            }
        });

        v.findViewById(R.id.internacional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNacional = false;
                if (artistasInternacional != null)
                    recyclerView.setAdapter(new F2_ArtistaAdapter(getContext(), artistasInternacional));
                v.findViewById(R.id.textNacional).setAlpha(0.7f);
                v.findViewById(R.id.textInter).setAlpha(1);
                v.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            }
        });

        v.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only when both lists hold at least one artist, since the search
                // screen gets both lists as extras.
                if (artistas == null || artistasInternacional == null ||
                        artistas.size() <= 0 || artistasInternacional.size() <= 0)
                    return;
                try {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    // The intent starts from the fragment's context rather than from an activity,
                    // which is why the new-task flag is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("objsNa", artistas);
                    intent.putExtra("objsIN", artistasInternacional);
                    getContext().startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        return v;

    }

    /**
     * Attaches the two retry paths, pull-to-refresh and a tap on the offline view, and both follow
     * the same online check as onCreateView.
     */
    private void acao() {
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Called on the offline view itself, findViewById returns that same view,
                        // because its id matches.
                        notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                        if (Util.isOnline(getContext())) {
                            getArtistas();
                        } else {
                            // When still offline, the offline view comes back 200 ms after being
                            // hidden. The spinner is stopped at that point, not at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notinternet.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 200);
                        }
                    }
                }
        );
        notinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                // A tap shows the full loading view instead of the swipe spinner, so the delayed
                // branch below hides that view again.
                load.setVisibility(View.VISIBLE);
                if (Util.isOnline(getContext())) {
                    getArtistas();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notinternet.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                            load.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Starts an uncached GET of the artist list. The callbacks clear both loading indicators
     * before anything is parsed, so the screen never stays stuck in loading.
     */
    private void getArtistas() {
        String url = "http://ame-api.example/ame2017/api/listArtista";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                        // Re-read the body as UTF-8
                        try {
                            // Volley decodes a body as ISO-8859-1 when no charset header is sent,
                            // so turning each char back into its byte restores the raw bytes for
                            // UTF-8 decoding.
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // New lists are made only after the body parses as a JSON object; if
                            // that parse fails, the earlier lists stay in place.
                            artistas = new ArrayList<>();
                            artistasInternacional = new ArrayList<>();
                            try {
                                // The data field is read as a string and parsed again as an array,
                                // so it may arrive either as an array or as a string holding an
                                // array.
                                JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Artista artista = new Gson().fromJson(jsonArray.getString(i), Artista.class);
                                    // Entries whose name equals "AME 2017" in any letter case are
                                    // left out of both lists.
                                    if (artista.getNome().equalsIgnoreCase("AME 2017"))
                                        continue;
                                    // Example: three entries with origem 1, 2 and 1 give artistas
                                    // two entries and artistasInternacional one.
                                    if (artista.getOrigem() == 1)
                                        artistas.add(artista);
                                    else
                                        artistasInternacional.add(artista);
                                }
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The adapter is rebuilt on every success from whichever list matches the
                        // current tab.
                        if (isNacional)
                            recyclerView.setAdapter(new F2_ArtistaAdapter(getContext(), artistas));
                        else
                            recyclerView.setAdapter(new F2_ArtistaAdapter(getContext(), artistasInternacional));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On error the loading view and the refresh spinner are hidden, and the
                        // lists keep whatever they held before.
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // An empty parameter map; Volley sends getParams only as the body of POST or PUT,
                // so this GET carries no parameters.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // With caching off, each refresh asks the server again instead of being answered from
        // Volley's disk cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView. A later onCreateView makes a new one, so each view
        // has its own queue.
        requestQueue.stop();
    }
}
