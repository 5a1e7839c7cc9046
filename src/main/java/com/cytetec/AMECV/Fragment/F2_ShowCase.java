/*
 * Hosts the show-case screen: a toolbar and a ViewPager with one F2_FragmentShowCase_Iten page per
 * entry in tabs, each page built with day position i + 1. The tab strip uses custom views whose
 * image is swapped between active and inactive icons as the pager scrolls. tabs holds the active
 * icon ids and also sets the page count, so the four entries mean four pages and four tabs.
 * onCreateView must assign tabLayout before setupViewPager runs, because setupViewPager uses it
 * directly.
 */
package com.cytetec.AMECV.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytetec.AMECV.R;

import java.util.ArrayList;

public class F2_ShowCase extends Fragment {
    private View view;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Integer> tabs;
    private RecyclerView recyclerView;
    public static F2_ShowCase newInstance() {
        return new F2_ShowCase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.f2_fragmet2, container, false);
        view = v;
        
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The cast requires the host activity to be an AppCompatActivity and throws otherwise.
        AppCompatActivity parentActivity = ((AppCompatActivity) getActivity());
        parentActivity.setSupportActionBar(toolbar);
        parentActivity.setTitle("");

        toolbar.setTitle("fgdfgdf");
        toolbar.setTitleTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        parentActivity.setTitleColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

        // Below KitKat the topBar view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout topBar = (LinearLayout) v.findViewById(R.id.topBar);
            topBar.setVisibility(View.GONE);
        }

        tabs = new ArrayList<>();

        tabs.add(R.drawable.ic_10_active);
        tabs.add(R.drawable.ic_11_active);
        tabs.add(R.drawable.ic_12_active);
        tabs.add(R.drawable.ic_13_active);

        viewPager = (ViewPager) v.findViewById(R.id.tab_viewpager);
        if (viewPager != null) {
            // onPageScrolled fires on every frame of a swipe, with position being the leftmost
            // visible page. All four icons are reset to inactive, then that page's entry in tabs
            // is shown active, so the highlight switches as the swipe passes the page boundary.
            // The listener reads tabLayout when it fires, which is why assigning it just after
            // this call is enough.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    for (int i = 0; i < tabs.size(); i++) {
                        View v = tabLayout.getTabAt(i).getCustomView();
                        ImageView imageView = (ImageView) v.findViewById(R.id.titulo);

                        if (i == 0) {
                            imageView.setImageResource(R.drawable.ic_10_inactive);
                        } else if (i == 1) {
                            imageView.setImageResource(R.drawable.ic_11_inactive);
                        } else if (i == 2) {
                            imageView.setImageResource(R.drawable.ic_12_inactive);
                        } else {
                            imageView.setImageResource(R.drawable.ic_13_inactive);
                        }
                    }

                    View v = tabLayout.getTabAt(position).getCustomView();
                    ImageView imageView = (ImageView) v.findViewById(R.id.titulo);
                    imageView.setImageResource(tabs.get(position));
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }


            });
            tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        }

        setupViewPager(viewPager);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, one per page. The custom views
        // must be attached after it, or the rebuilt tabs would lose them. Since getCount returns
        // tabs.size(), getTabAt(i) exists for every i in the loop.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabs.size(); i++) {
            View v = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.custom_tab, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.titulo);

            // The initial state, with tab 0 active and the rest inactive, matches the pager's
            // first page.
            if (i == 0)
                imageView.setImageResource(R.drawable.ic_10_active);
            else if (i == 1)
                imageView.setImageResource(R.drawable.ic_11_inactive);
            else if (i == 2)
                imageView.setImageResource(R.drawable.ic_12_inactive);
            else
                imageView.setImageResource(R.drawable.ic_13_inactive);

            tabLayout.getTabAt(i).setCustomView(v);
        }
    }


    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are numbered from 1, so page 0 loads day position 1, the one without a filter
            // bar. FragmentStatePagerAdapter discards pages that move off screen and calls this
            // again to rebuild them.
            return new F2_FragmentShowCase_Iten(position + 1);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

    }
}
