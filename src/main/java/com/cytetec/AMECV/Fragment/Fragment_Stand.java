/*
 * Shows a vertical list of stands fetched over HTTP, with a header image, a loading view and an
 * offline view. onCreateView sets up the toolbar, the list and a Volley queue, then either calls
 * getStands or shows the offline view; acao then wires retries through the same online check.
 * getStands parses the reply into the stands field, sets a new adapter and reveals the boxSlide
 * and boxNews sections. The queue is stopped in onDestroyView, and tapping boxSlide opens
 * GalaryPlainView.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Adapter.F2_StandAdapter;
import com.cytetec.AMECV.GalaryPlainView;
import com.cytetec.AMECV.Model.Stand;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Stand extends Fragment  implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Empty until a response has been parsed, so a first body that is not JSON shows an empty list.
     */
    private ArrayList<Stand> stands = new ArrayList<Stand>();
    private SwipeRefreshLayout swiperefresh;
    /**
     * Loading view: hidden by either Volley callback, and hidden at once when the first online
     * check fails.
     */
    private View load;
    /**
     * Root view, kept so the response callback can look up boxSlide and boxNews after onCreateView
     * has returned.
     */
    private View v;
    /**
     * Offline view, which also acts as a retry button through the listener set in acao.
     */
    private View notinternet;
    /**
     * The one request queue of this view, made in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;

    public static Fragment_Stand newInstance() {
        return new Fragment_Stand();
    }
    /**
     * requestQueue is created before the online check because getStands adds its request to that
     * queue.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f2_fragmet_stand, container, false);
        load = v.findViewById(R.id.load);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // The pull gesture is switched off here, although acao still registers a refresh listener.
        swiperefresh.setEnabled(false);
        notinternet = v.findViewById(R.id.notinternet);
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity, or this cast throws a
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.setTitle("");
        toolbar.setTitle("");
        toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            LinearLayout topbar = (LinearLayout)v.findViewById(R.id.topBar);
            topbar.setVisibility(View.GONE);
        }

        // Initialises the loader first, because the next line uses Util.imageLoader and
        // Util.options.
        Util.initImagesLoader(getContext());
        Util.imageLoader.displayImage("http://api.example/ame2017/api/getStandImage" , (ImageView) v.findViewById(R.id.stand), Util.options);

       recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
       LinearLayoutManager    linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Clicks go to onClick below; the response callback sets boxSlide visible only when at
        // least one stand was parsed.
        v.findViewById(R.id.boxSlide).setOnClickListener(this);
        requestQueue = Volley.newRequestQueue(getActivity());


        // When offline at creation, no request is made and the loading view is swapped for the
        // offline view.
        if (Util.isOnline(getContext())){
            getStands();
        }else{
            load.setVisibility(View.GONE);
            notinternet.setVisibility(View.VISIBLE);
        }

        // Runs in both branches, so the offline view can retry even when the first load was
        // skipped.
        acao();
        return  v;
    }


    private void acao(){
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // The offline view is hidden before the check, so it comes back only if the device
               // is still offline.
               notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                if (Util.isOnline(getContext())){
                    getStands();

                }else{
                    // Still offline: after 200 ms on this thread's handler, the offline view is
                    // shown again and the refresh spinner ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notinternet.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                            swiperefresh.setRefreshing(false);
                        }
                    }, 200);

                }
            }
        });
        notinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap swaps the offline view for the loading view; if the check fails, the two
                // are swapped back 200 ms later.
                notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                load.setVisibility(View.VISIBLE);
                if (Util.isOnline(getContext())){
                    getStands();
                }else{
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
     * GETs the stand list, expecting a JSON object whose "data" array holds one Stand per element.
     */
    private void getStands() {
        final String url = "http://api.example/ame2017/api/listStand";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The success and error callbacks both clear the loading and refresh
                        // indicators, so neither one stays on after a reply.
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);

                        // Volley decodes as ISO-8859-1; re-read the bytes as UTF-8
                        try {
                            // ISO-8859-1 maps each char back to exactly one byte, so a UTF-8 "é"
                            // (bytes C3 A9) that arrived as two chars is joined back into one
                            // char; if the encoding is unsupported, the string is kept as it was.
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                        JSONObject jsonResponse = null;
                        try {
                            // A body that is not a JSON object throws here, before stands is
                            // replaced, so the previous list is shown again.
                            jsonResponse = new JSONObject(response);
                            // Builds a new list on each reply, so the list given to an earlier
                            // adapter is not changed.
                            stands = new ArrayList<Stand>();
                            JSONArray jsonArray = null;
                            try {
                                // A missing "data" key or a bad element ends parsing early and
                                // keeps what was added so far; if the third element fails, for
                                // example, two stands remain.
                                jsonArray = new JSONArray(jsonResponse.getString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into JSON text, and Gson maps
                                    // its keys onto Stand's fields by name.
                                    Stand st = new Gson().fromJson(jsonArray.getString(i), Stand.class);
                                    stands.add(st);

                                }
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }





                        if(stands.size()>0){
                            v.findViewById(R.id.boxSlide).setVisibility(View.VISIBLE);
                        }


                        // A new adapter is set on every reply, including an empty one, so an empty
                        // result clears the list.
                        recyclerView.setAdapter(new F2_StandAdapter(getContext(), stands));

                        // Shown after any reply, including one that could not be parsed, but never
                        // by the error callback.
                        v.findViewById(R.id.boxNews).setVisibility(View.VISIBLE);




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // With caching turned off, each call goes to the network instead of being served from
        // Volley's cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }











    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved, so a recreated view fetches the list again from onCreateView.
        super.onSaveInstanceState(outState);

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue's dispatchers stop together with the views its callbacks update; a recreated
        // view makes a new queue.
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.boxSlide:
                Intent it = new Intent(getContext(), GalaryPlainView.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(it);
                break;
        }
    }

}
