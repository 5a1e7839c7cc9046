/*
 * Shows a news screen with a pager of featured items above a vertical list of feed items, both
 * filled from JSON fetched with Volley. onCreateView builds the views and the request queue and
 * starts the first load only when Util.isOnline is true; otherwise it shows the offline view,
 * whose tap retries. A pull to refresh replaces both lists, and scrolling to the last list row
 * asks getMoreFeeds for a further page. The canLoad flag and a null placeholder row, shared by the
 * scroll listener and the response callbacks, keep one page request pending at a time. Each
 * response parses the keys "destaque" for the slides and "data" for the list, each on its own, so
 * a failure in one still lets the other show.
 */
package com.cytetec.AMECV.Fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Adapter.F2_NewAdapter;
import com.cytetec.AMECV.Model.Noticias;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_News extends Fragment {
    private ViewPager viewpager;
    private NestedScrollView myScrollingContent;
    private CirclePageIndicator indicator;
    private View boxNews, boxSlide, load, notinternet;
    /**
     * Featured items behind the slide pager. Each full load builds a new list, while getMoreFeeds
     * appends to the current one; ScreenSlidePagerAdapter and the page listener read it directly
     * by position.
     */
    ArrayList<Noticias> noticiasesDestaque;
    /**
     * Feed rows given to F2_NewAdapter. getFeeds appends to it, getFeedsRefreshed replaces it,
     * getMoreFeeds adds a page. While a page request is pending, its last entry can be a null
     * placeholder.
     */
    ArrayList<Noticias> noticiases;
    private F2_NewAdapter newsAdapter;
    /**
     * Written on every scroll callback; they hold the item count and the last visible position
     * from the previous callback, which is what the log line prints.
     */
    private int lastVisibleItem, totalItemCount;
    private RecyclerView recyclerView;
    /**
     * Root of the inflated layout. The page listener looks up the slide caption views through it
     * on every scroll step.
     */
    private View v;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Gate for paging: the scroll listener clears it when it sends a page request, and the
     * request's answer or failure sets it back one second later. A refresh sets it only when at
     * least 15 rows come back.
     */
    private boolean canLoad = true;
    private SwipeRefreshLayout swiperefresh;
    /**
     * The one request queue of this view, made in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;

    /**
     * Builds a fragment with no arguments; the fragment needs none.
     */
    public static Fragment_News newInstance() {
        return new Fragment_News();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up first, as the listeners set up in acao and the network
        // callbacks use these fields.
        v = inflater.inflate(R.layout.f2_fragmet_news, container, false);
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        myScrollingContent = (NestedScrollView) v.findViewById(R.id.myScrollingContent);
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        boxSlide = v.findViewById(R.id.boxSlide);
        boxNews = v.findViewById(R.id.boxNews);
        load = v.findViewById(R.id.load);
        notinternet = v.findViewById(R.id.notinternet);
        noticiases = new ArrayList<>();
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);

        // The layout's own toolbar becomes the action bar. The activity title is blanked and the
        // toolbar shows its own title; the cast needs an AppCompatActivity host.
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.setTitle("");
        toolbar.setTitle("News");
        toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

        // Below API 19 (KitKat) the topBar view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout topbar = (LinearLayout) v.findViewById(R.id.topBar);
            topbar.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds vertical spacing of 15 pixels per row; see BottomOffsetDecoration.
        recyclerView.addItemDecoration(new BottomOffsetDecoration(15));
        // Must exist before getFeeds runs just below, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(getActivity());

        // Only the online case sends a request. Offline, the loader is swapped for the offline
        // view, whose click listener retries.
        if (Util.isOnline(getContext())) {
            getFeeds();
        } else {
            load.setVisibility(View.GONE);
            notinternet.setVisibility(View.VISIBLE);
        }

        // Listeners are set after the first request is queued. Volley answers on a later
        // main-thread pass, so they are in place before any response arrives.
        acao();
        return v;
    }

    /**
     * Sets up the three user triggers: scrolling to the end loads a page, a tap on the offline
     * view retries the first load, and a pull reloads everything.
     */
    private void acao() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logs the values kept from the previous callback, as the fields are updated only
                // after this line.
                Log.e("POS", totalItemCount + " " + lastVisibleItem);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Goes on only when the last visible row is the last adapter row and no page is
                // pending. For example, with 15 rows the last visible position must be 14.
                if (!(totalItemCount - 1 == lastVisibleItem) || !canLoad) {
                    return;
                }
                // An empty list has nothing to page after, so no request is made and canLoad stays
                // set.
                if (noticiases.size() > 0) {
                    // null entry acts as the loading placeholder at the end of the list
                    noticiases.add(null);
                    newsAdapter.notifyDataSetChanged();
                    // contNew runs after the null is added but skips null entries, so the
                    // placeholder is not counted.
                    getMoreFeeds(contNew());
                    // Blocks further requests while this one is pending; its answer or its
                    // failure sets it back to true a second later.
                    canLoad = false;
                }
            }
        });

        notinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View.findViewById checks the view's own id first, so this returns notinternet
                // itself and hides it.
                notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                load.setVisibility(View.VISIBLE);
                // Online, the first load is retried. Offline, the loader shows for 200 ms and then
                // the offline view returns.
                if (Util.isOnline(getContext())) {
                    getFeeds();
                    if (newsAdapter != null) {
                        // Redraws the current rows at once; the rows from getFeeds come in its
                        // later response.
                        newsAdapter.notifyDataSetChanged();
                    }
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

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the offline view. If still offline, it shows again after 200 ms and the
                // spinner stops, so the pull does not spin for ever.
                notinternet.findViewById(R.id.notinternet).setVisibility(View.GONE);
                if (Util.isOnline(getContext())) {
                    getFeedsRefreshed();
                } else {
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

    }

    /**
     * Each call sets a new page listener, replacing the one before, so repeated loads do not stack
     * listeners.
     */
    private void pageAtion() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TextView textView = (TextView) v.findViewById(R.id.numComent);
                textView.setText(noticiasesDestaque.get(position).getComent());
                TextView shareView = (TextView) v.findViewById(R.id.share);
                shareView.setText(noticiasesDestaque.get(position).getShare());
                try {
                    // created_at is taken in the form "yyyy-MM-dd HH:mm:ss". The date part is
                    // split on "-", so data[2] is the day and data[1] the month number given to
                    // Util.getMes. For example, a month part of "05" becomes 5.
                    String[] data = noticiasesDestaque.get(position).getCreated_at().split(" ")[0].split("-");
                    TextView dataView = (TextView) v.findViewById(R.id.data);
                    dataView.setText(data[2] + " " + Util.getMes(Integer.parseInt(data[1])));
                } catch (Exception e) {
                    // Any failure here, such as a null date or a value without two dashes, blanks
                    // the date text instead of leaving the previous page's date.
                    TextView dataView = (TextView) v.findViewById(R.id.data);
                    dataView.setText("");
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (noticiasesDestaque != null && noticiasesDestaque.size() > 0) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests the page after the rows already shown; quantidade, from contNew, is added to the
     * URL as its last path part. The answer is appended to both lists.
     */
    private void getMoreFeeds(int quantidade) {
        String url = "http://backend.example/ame2017/api/getMoreFeeds/" + quantidade;
        StringRequest request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer first hides the loader and stops any refresh spinner,
                        // whatever the body holds.
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                        // Removes the null placeholder that the scroll listener appended at the end
                        // of the list before this request; a pull that reloaded the list meanwhile
                        // left none. After the removal the size equals the placeholder's old index.
                        if (noticiases.remove(null))
                            newsAdapter.notifyItemRemoved(noticiases.size());
                        try {
                            // Volley's StringRequest decodes the body as ISO-8859-1 when the
                            // response gives no charset. Encoding back to ISO-8859-1 recovers the
                            // raw bytes, which are then read as UTF-8. Both charsets are always
                            // present in Java, so the catch branch is not expected to run.
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonResponse;
                        try {
                            // On a parse failure the method returns and the screen keeps its
                            // previous data; the featured slides stay as they are.
                            jsonResponse = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // Featured items from this page are appended, then a new pager adapter
                            // is set so the pager shows the longer list. Missing or bad "destaque"
                            // data is skipped without a message.
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("destaque"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiasesDestaque.add(noticias);
                            }
                            if (noticiasesDestaque.size() > 0) {
                                ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                                viewpager.setAdapter(mPagerAdapter);
                                indicator.setViewPager(viewpager);
                                indicator.setFillColor(Color.parseColor("#FFFFFF"));
                                boxSlide.setVisibility(View.VISIBLE);
                                pageAtion();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            // List items are appended to the same list the scroll listener checks.
                            // A missing or bad "data" key jumps to the empty catch and leaves the
                            // list as it was.
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiases.add(noticias);
                            }
                            if (noticiases.size() > 0) {
                                // The adapter is told at once, as its list has grown; canLoad is
                                // reset after one second, so no further page can be requested
                                // until then.
                                newsAdapter.notifyDataSetChanged();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        canLoad = true;
                                    }
                                }, 1000);
                                boxNews.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the placeholder is taken away and canLoad is reset after one
                        // second, so a later scroll to the end asks for the page again.
                        error.printStackTrace();
                        // Returns true only if a placeholder was there; the row removed then sits
                        // at the new size, which is its old index.
                        if (noticiases.remove(null))
                            newsAdapter.notifyItemRemoved(noticiases.size());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canLoad = true;
                            }
                        }, 1000);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Stops Volley from storing or serving a cached copy, so each page is fetched from the
        // server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Counts the non-null rows whose isNoticia() is true, which is the number sent to the server
     * as the page offset. For example, 15 rows of which 12 are news, plus the null placeholder,
     * give 12.
     */
    private int contNew() {
        int cont = 0;
        if (noticiases != null && noticiases.size() > 0) {
            for (int i = 0; i < noticiases.size(); i++) {
                if (noticiases.get(i) != null)
                    if (noticiases.get(i).isNoticia()) {
                        cont++;
                    }
            }
        }
        return cont;
    }

    /**
     * Reloads the first page after a pull. Unlike getFeeds, it swaps in new lists and a new
     * adapter, so no old rows remain, and it can turn paging back on.
     */
    private void getFeedsRefreshed() {
        String url = "http://backend.example/ame2017/api/getFeeds";
        StringRequest request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);

                        Log.e("response", response);

                        try {
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                            // New lists are made only once the body parses as JSON. On a parse
                            // failure the old lists and adapter stay on screen.
                            noticiasesDestaque = new ArrayList<>();
                            noticiases = new ArrayList<>();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("destaque"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiasesDestaque.add(noticias);
                            }
                            if (noticiasesDestaque.size() > 0) {
                                ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                                viewpager.setAdapter(mPagerAdapter);
                                indicator.setViewPager(viewpager);
                                indicator.setFillColor(Color.parseColor("#FFFFFF"));
                                boxSlide.setVisibility(View.VISIBLE);
                                pageAtion();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiases.add(noticias);
                            }
                            if (noticiases.size() > 0) {
                                // A new adapter over the new list replaces the old one, so later
                                // notify calls from getMoreFeeds go to this adapter.
                                newsAdapter = new F2_NewAdapter(getContext(), noticiases);
                                recyclerView.setAdapter(newsAdapter);
                                boxNews.setVisibility(View.VISIBLE);
                                // Paging is set back on only when the first page holds at least 15
                                // rows. With fewer, canLoad keeps the value it had before the
                                // pull.
                                if (noticiases.size() >= 15)
                                    canLoad = true;
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The loader is hidden and the spinner stopped so a failed pull does not
                        // keep spinning. The rows on screen stay as they were.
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

        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * First load after the view is made, or after a retry from the offline view. It builds a new
     * featured list but appends the "data" rows to the current noticiases list, then gives that
     * list to a new F2_NewAdapter.
     */
    private void getFeeds() {
        String url = "http://backend.example/ame2017/api/getFeeds";
        StringRequest request = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        load.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);

                        Log.e("response", response);

                        try {
                            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                            // The featured list is remade here, only after the body parses, so the
                            // pager adapter built below never sees rows from an earlier response.
                            noticiasesDestaque = new ArrayList<>();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("destaque"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiasesDestaque.add(noticias);
                            }
                            if (noticiasesDestaque.size() > 0) {
                                ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                                viewpager.setAdapter(mPagerAdapter);
                                indicator.setViewPager(viewpager);
                                indicator.setFillColor(Color.parseColor("#FFFFFF"));
                                boxSlide.setVisibility(View.VISIBLE);
                                pageAtion();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Noticias noticias = new Gson().fromJson(jsonArray.getString(i), Noticias.class);
                                noticiases.add(noticias);
                            }
                            if (noticiases.size() > 0) {
                                // The adapter is made only when rows arrived. With none, the
                                // RecyclerView keeps no adapter, and the scroll listener's size
                                // check stops paging.
                                newsAdapter = new F2_NewAdapter(getContext(), noticiases);
                                recyclerView.setAdapter(newsAdapter);
                                boxNews.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Only the loader is hidden on failure. The offline view is not shown, so
                        // the screen stays blank until a pull to refresh.
                        load.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Makes one FragmentSlideDestaque per featured item, reading noticiasesDestaque live. The
     * fragment replaces it with a new adapter whenever that list changes, instead of notifying
     * this one.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new FragmentSlideDestaque(noticiasesDestaque.get(position));
        }

        @Override
        public int getCount() {
            return noticiasesDestaque.size();
        }
    }

    /**
     * Spaces list rows: the first row gets twice the offset on top and one offset below, and every
     * other row gets one offset on each side. With 15 that is 30 and 15 pixels for the first row,
     * and 15 and 15 for the rest.
     */
    private class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int dataSize = state.getItemCount();
            int position = parent.getChildPosition(view);
            if (position == 0) {
                outRect.set(0, mBottomOffset * 2, 0, mBottomOffset);
            } else if (dataSize > 0) {
                outRect.set(0, mBottomOffset, 0, mBottomOffset);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state, so both lists are fetched again when the view is made
        // anew.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView so its requests are no longer dispatched once the
        // views they would update are gone. The next onCreateView makes a new queue.
        requestQueue.stop();
    }

}
