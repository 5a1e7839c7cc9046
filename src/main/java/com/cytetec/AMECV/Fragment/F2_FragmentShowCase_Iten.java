/*
 * Shows the show-case list for one festival day, chosen by position: it loads the list over HTTP
 * with Volley, filters it by category on EventBus events, and copies its entries into the device
 * calendar once per day. getListShowCase appends parsed categories to showCaseCategorias and items
 * to showCases, copies every item into showCaseToShow, and installs fresh adapters. Because it
 * only appends, each reload path first replaces the three lists with new empty ones. onEvent
 * rebuilds showCaseToShow from showCases when a filter for this position is chosen. After a load,
 * addEvent writes one calendar entry per item if WRITE_CALENDAR is granted and a preference flag
 * keyed by position is unset, then sets that flag.
 */
package com.cytetec.AMECV.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Adapter.F2_ShowCaseItenAdapter;
import com.cytetec.AMECV.Adapter.F2_ShowCaseItenFilterAdapter;
import com.cytetec.AMECV.Model.ItenFilter;
import com.cytetec.AMECV.Model.ShowCaseCategoria;
import com.cytetec.AMECV.Model.ShowCases;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class F2_FragmentShowCase_Iten extends Fragment implements View.OnClickListener{
    /**
     * Day index given by the pager, 1 to 4 there. Position 1 gets no category filter bar and an
     * extra top gap on its first item. It also selects the day of month in getday and the
     * preference key "event1" + position.
     */
    int position;
    private RecyclerView recyclerView, recyclerViewfilter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<ShowCaseCategoria> showCaseCategorias;
    /**
     * showCases holds every loaded item, and showCaseToShow is the subset the list adapter
     * displays, equal to showCases until a category filter is applied.
     */
    private ArrayList<ShowCases> showCaseToShow, showCases;
    private String response = "";
    private SwipeRefreshLayout swiperefresh;
    private View load, notinternet;
    private SharedPreferences appSharedPrefs;
    /**
     * canAdd is true while this day's calendar flag is unset. wasAdd stays true once addEvent has
     * run, so later loads set the flag without adding again.
     */
    private boolean wasAdd = false, canAdd;
    /**
     * The one request queue of this view, made in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;

    public F2_FragmentShowCase_Iten() {
    }

    /**
     * The pager passes the day here. A fragment recreated by the system goes through the
     * no-argument constructor instead, and position then comes back from the saved bundle in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public F2_FragmentShowCase_Iten(int position) {
        this.position = position;
    }

    /**
     * Leaves position at 0, which matches none of the special cases: no top gap, a filter bar, and
     * day 19 in getday.
     */
    public static F2_FragmentShowCase_Iten newInstance() {
        return new F2_FragmentShowCase_Iten();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f2_fragmet_showcase_iten, container, false);

        // EventBus refuses a second registration of the same subscriber, so the check matters when
        // this instance builds its view again. onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestQueue = Volley.newRequestQueue(getActivity());

        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        swiperefresh.setRefreshing(false);
        // The spinner starts hidden and the pull gesture disabled. The full-screen load view shows
        // progress for the first load instead.
        swiperefresh.setEnabled(false);

        appSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext());

        /*verificar se os eventos deste dia já foram adicionados ao calendário*/
        if (appSharedPrefs.contains("event1" + position))
            canAdd = false;
        else
            canAdd = true;

        load = v.findViewById(R.id.load);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerViewfilter = (RecyclerView) v.findViewById(R.id.recyclerViewfilter);

        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // BottomOffsetDecoration actually pads the top of the first item, by twice the given
        // value, so 15 gives 30 px.
        if (position == 1)
            recyclerView.addItemDecoration(new BottomOffsetDecoration(15));

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerViewfilter.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerViewfilter.setLayoutManager(layoutManager);
        recyclerViewfilter.setNestedScrollingEnabled(false);
        recyclerViewfilter.addItemDecoration(new BottomOffsetDecorationFIlter(15));

        showCaseCategorias = new ArrayList<>();
        showCaseToShow = new ArrayList<>();
        showCases = new ArrayList<>();

        // On recreation the saved lists are reused. Only an empty saved showCases triggers a new
        // request, so a day that loaded before is rebuilt with no network call.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            showCases = (ArrayList<ShowCases>) savedInstanceState.getSerializable("showCases");
            showCaseToShow = (ArrayList<ShowCases>) savedInstanceState.getSerializable("showCaseToShow");
            showCaseCategorias = (ArrayList<ShowCaseCategoria>) savedInstanceState.getSerializable("showCaseCategorias");

            if (showCases.size() == 0) {
                // With no connection the notinternet view is shown and load hidden. A tap on
                // notinternet retries through onClick.
                if (Util.isOnline(getContext())) {
                    getListShowCase();
                } else {
                    v.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                    load.setVisibility(View.GONE);
                }
            } else {

                load.setVisibility(View.GONE);

                if (position != 1) {
                    recyclerViewfilter.setVisibility(View.VISIBLE);
                    recyclerViewfilter.setAdapter(new F2_ShowCaseItenFilterAdapter(getContext(), showCaseCategorias, position));
                }

                recyclerView.setAdapter(new F2_ShowCaseItenAdapter(getContext(), showCaseToShow));
                recyclerView.setVisibility(View.VISIBLE);
            }

        } else {
            if (Util.isOnline(getContext())) {
                getListShowCase();
            } else {
                v.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                load.setVisibility(View.GONE);
            }
        }

        // notinternet is looked up only here, after the branches above, which is why those
        // branches call findViewById themselves.
        notinternet = v.findViewById(R.id.notinternet);
        notinternet.setOnClickListener(this);

        acao();

        return v;
    }

    private void acao() {
        // Replacing the three lists before getListShowCase is required, because the response
        // handler appends to them. Without it every refresh would duplicate items.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // findViewById on a view returns the view itself when its own id matches,
                        // so this resolves to notinternet.
                        notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                        if (Util.isOnline(getContext())) {
                            showCaseCategorias = new ArrayList<>();
                            showCaseToShow = new ArrayList<>();
                            showCases = new ArrayList<>();
                            notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                            getListShowCase();
                        } else {
                            // Offline, the refresh spinner is left running for 200 ms before the
                            // message appears and the spinner stops.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    notinternet.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 200);
                        }
                    }
                }
        );
    }

    public void onEvent(ItenFilter itenFilter) {
        if (itenFilter.isShowCase()) {

            if (itenFilter.getPosition() == position) {
                // An empty category list means nothing has loaded yet, so the filter is ignored.
                if (showCaseCategorias.size() > 0) {
                    showCaseToShow.clear();

                    if (itenFilter.getCategoria() == 0) {
                        showCaseToShow.addAll(showCases);
                    } else {
                        for (int i = 0; i < showCases.size(); i++) {
                            if (Integer.parseInt(showCases.get(i).getIdCategoria()) == itenFilter.getCategoria()) {
                                showCaseToShow.add(showCases.get(i));
                            }
                        }
                    }

                    // A new adapter is set rather than notifying the old one, though
                    // showCaseToShow is the same list object it already held.
                    recyclerView.setAdapter(new F2_ShowCaseItenAdapter(getContext(), showCaseToShow));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three lists are stored as Serializable; ArrayList is Serializable, so their elements
        // must be too.
        outState.putInt("position", position);
        outState.putSerializable("showCaseCategorias", showCaseCategorias);
        outState.putSerializable("showCases", showCases);
        outState.putSerializable("showCaseToShow", showCaseToShow);

    }

    private void getListShowCase() {
        // The server returns the list for the day number appended to the path.
        String url = "http://festival-api.example/ame2017/api/showCase/" + position;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);

                        // reinterpretar a resposta como UTF-8
                        try {
                            // ISO-8859-1 maps each byte to exactly one char, so getBytes recovers
                            // the raw bytes, and decoding them as UTF-8 repairs text that was
                            // decoded with the wrong charset.
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        JSONObject jsonData;
                        try {
                            // The "data" member holds an object with "categoria" and "showcases"
                            // arrays. getString accepts either a nested object or an encoded JSON
                            // string here. A missing member ends the handler with nothing shown
                            // and the load view hidden.
                            jsonData = new JSONObject(jsonResponse.getString("data"));

                        } catch (Exception e) {
                            return;
                        }


                        //categoria
                        try {
                            JSONArray jsonArray = new JSONArray(jsonData.getString("categoria"));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is converted back to its JSON text and mapped by
                                // Gson on its own, so one bad element aborts the loop at that
                                // point but keeps earlier ones.
                                ShowCaseCategoria showCaseCategoria = new Gson().fromJson(jsonArray.getString(i), ShowCaseCategoria.class);
                                showCaseCategorias.add(showCaseCategoria);
                            }

                            if (position != 1) {
                                // The synthetic entry with id "0" goes first, and onEvent treats
                                // category 0 as show all.
                                showCaseCategorias.add(0, new ShowCaseCategoria("0", "Todos", "#467D80"));

                                if (showCaseCategorias.size() > 0) {
                                    recyclerViewfilter.setVisibility(View.VISIBLE);
                                    recyclerViewfilter.setAdapter(new F2_ShowCaseItenFilterAdapter(getContext(), showCaseCategorias, position));
                                }
                            }
                        } catch (Exception e) {
                        }

                        //showcase
                        try {
                            // The showcases block has its own try, so a failure in the categories
                            // above does not stop the items from loading.
                            JSONArray jsonArray = new JSONArray(jsonData.getString("showcases"));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShowCases showCase = new Gson().fromJson(jsonArray.getString(i), ShowCases.class);
                                showCases.add(showCase);
                            }

                            showCaseToShow.addAll(showCases);
                            if (showCases.size() > 0) {
                                recyclerView.setAdapter(new F2_ShowCaseItenAdapter(getContext(), showCaseToShow));
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }


                        try {
                            // Without the permission the handler returns before setting the flag,
                            // so a later load tries the calendar again.
                            if (canAdd) {
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                                    return;
                                addEvent();
                                wasAdd = true;
                            }

                            if (wasAdd) {
                                // The flag is only written when items exist. An empty day is
                                // retried on the next load.
                                if (showCases.size() > 0) {
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("event1" + position, true);
                                    editor.commit();
                                    canAdd = false;
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On a network error only the load view is hidden. notinternet is not
                        // shown and the swipe spinner is not stopped.
                        load.setVisibility(View.GONE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Caching is off so each reload fetches the current list.
        request.setShouldCache(false);
        requestQueue.add(request);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 10 is handled as the WRITE_CALENDAR result. An empty grantResults
            // throws on index 0 and is swallowed by the catch.
            case 10: {
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // This adds events and sets the flag only if the list has already loaded.
                        // If the grant arrives first, the next load's canAdd path adds them
                        // instead.
                        if (showCases.size() > 0) {
                            addEvent();
                            SharedPreferences.Editor editor = appSharedPrefs.edit();
                            editor.putBoolean("event1" + position, true);
                            editor.commit();
                            canAdd = false;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Times are expected as "HH:mm", and one with fewer than two parts is skipped. A non-numeric
     * part throws inside the try and skips only that show case.
     */
    private void addEvent() {
        for (int i = 0; i < showCases.size(); i++) {
            // For example "21:30" gives hora 21 and min 30. The year and month are fixed in the
            // call below, and the day comes from getday.
            String[] horas = showCases.get(i).getHora().split(":");

            if (horas.length >= 2) {

                try {
                    int hora = Integer.parseInt(horas[0]);
                    int min = Integer.parseInt(horas[1]);

                    addCalendarEvent(2018, 4, getday(position), hora, min, showCases.get(i).getTitulo(), showCases.get(i).getDescricao(), showCases.get(i).getNomePalco());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Maps position 1 to 16, 2 to 17, 3 to 18, and any other value, such as 4 or 0, to 19.
     */
    private int getday(int position) {
        int i = 19;

        if (position == 1) {
            i = 16;
        } else if (position == 2) {
            i = 17;
        } else if (position == 3) {
            i = 18;
        }
        return i;
    }

    /**
     * mes is 1-based. Start and end are the same instant, so the event has no length.
     * Calendar.getInstance keeps the current seconds and milliseconds, which set does not clear.
     * The millis are computed in the festival's time zone, the EVENT_TIMEZONE given, whatever the
     * device's zone. Events always go to calendar id 1.
     */
    public void addCalendarEvent(int anoinicia, int mes, int dia, int hora, int minuto, String titulo, String descrisao, String location) {
        long calID = 1;
        Calendar beginTime = Calendar.getInstance(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        beginTime.set(anoinicia, mes - 1, dia, hora, minuto);
        long startMillis = beginTime.getTimeInMillis();
        Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        endTime.set(anoinicia, mes - 1, dia, hora, minuto);
        long endMillis = endTime.getTimeInMillis();

        ContentResolver cr = getActivity().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, "AME: " + titulo);
        values.put(CalendarContract.Events.DESCRIPTION, descrisao);
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Atlantic/Cape_Verde");

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri eventsUri = Uri.parse("content://com.android.calendar/events");
            // The insert happens only when WRITE_CALENDAR is granted. Otherwise the method returns
            // silently, and addEvent still counts it as added.
            cr.insert(eventsUri, values);
        }

    }

    /**
     * Only item 0 gets an offset, a top gap of twice mBottomOffset. The other items keep the
     * offsets set by the superclass.
     */
    private class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildPosition(view);

            if (position == 0)
                outRect.set(0, mBottomOffset * 2, 0, 0);
        }
    }

    /**
     * Spaces the horizontal filter items. Every item gets a left gap of twice mBottomOffset, and
     * the last one also gets an equal right gap. With 3 items and 15 that is left 30 on each, plus
     * right 30 on item 2. A single item takes the position 0 branch and gets no right gap.
     */
    private class BottomOffsetDecorationFIlter extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecorationFIlter(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int dataSize = state.getItemCount();
            int position = parent.getChildPosition(view);

            if (position == 0)
                outRect.set(mBottomOffset * 2, 0, 0, 0);
            else {
                if ((dataSize - 1) == position)
                    outRect.set(mBottomOffset * 2, 0, mBottomOffset * 2, 0);
                else
                    outRect.set(mBottomOffset * 2, 0, 0, 0);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration check in onCreateView, so each view
        // lifetime registers once.
        EventBus.getDefault().unregister(this);
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the view is gone.
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notinternet: {
                notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                // The load view replaces the message while a retry runs. Offline, it stays visible
                // for 200 ms before the message returns.
                load.setVisibility(View.VISIBLE);
                if (Util.isOnline(getContext())) {
                    showCaseCategorias = new ArrayList<>();
                    showCaseToShow = new ArrayList<>();
                    showCases = new ArrayList<>();

                    getListShowCase();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            notinternet.findViewById(R.id.notinternet).setVisibility(View.VISIBLE);
                            load.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
            break;
        }
    }

}
