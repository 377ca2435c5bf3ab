/*
 * Hosts a two-page pager whose tabs carry the titles array: page 0 is a live list built for
 * LIVE_VIEW_TYPE.USER and page 1 is a video list. onCreateView injects the layout, fills the
 * fragments array, and then wires the adapter, the page listener and the tabs, because each of
 * these reads the injected views. Every page change tells MainActivity to pause playback and
 * selects the matching tab, and the index button goes back to tab 0.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_VIEW_TYPE;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.view.utils.TabLayoutUtils;
import com.quaronor.artdesign.utils.UIUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_view)
public class MainViewFragment extends BaseFragment {
    @ViewInject(R.id.tab)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager view_pager;

    /**
     * Sets the page count because getCount returns its length, so titles and fragments must keep
     * the same size and order, here indices 0 and 1.
     */
    private String[] titles = new String[]{"直播", "视频"};
    private SparseArray<BaseFragment> fragments = new SparseArray<>(2);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);

        fragments.put(0, MainLiveFragment.newInstance(LIVE_VIEW_TYPE.USER));
        fragments.put(1, new MainVideoFragment());

        // getItem hands out the prebuilt instances from the array, but FragmentPagerAdapter only
        // asks for an item that the child fragment manager does not already hold.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).pausePlay();
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // One processor or more gives a limit of at least 2 (4 cores give 8), which covers both
        // pages, so neither page is destroyed when it scrolls off screen.
        view_pager.setOffscreenPageLimit(Runtime.getRuntime().availableProcessors() * 2);

        TabLayoutUtils.setupTabLayoutWithTitle(tabLayout, titles);
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, view_pager);
        TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_FIXED);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Event({R.id.btnSearch, R.id.btnIndex})
    private void onClick(View view) {
        // Taps that come too quickly are dropped before any routing.
        if (UIUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btnSearch:
                UIRouter.searchArticle(view.getContext());
                break;
            case R.id.btnIndex:
                TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                if (tabAt != null) {
                    tabAt.select();
                }
                break;
        }
    }
}
