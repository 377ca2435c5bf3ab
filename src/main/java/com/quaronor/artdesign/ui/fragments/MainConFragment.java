/*
 * Shows convention categories as tabs over a ViewPager, with one ConListContentFragment page per
 * category id. The pager adapter reads three shared structures: cids for page order, and two maps
 * keyed by cid for each page's fragment and title. updateConventionTabs clears and refills all
 * three together with the tabs, so it must run before the adapter is told the data changed.
 * onViewCreated builds the tabs from the cached categories first, then rebuilds them when
 * MeetingLogic returns a fresh list. Page views are reported to MobclickAgent between onResume and
 * onPause, and event bus messages open a convention screen or show a toast.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.msg.ConventionContentMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.view.utils.TabLayoutUtils;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_com)
public class MainConFragment extends BaseFragment {

    /**
     * Page name passed to both MobclickAgent.onPageStart and onPageEnd, so each start and end
     * report the same page.
     */
    private static final String UM_TAG = "会展";
    @ViewInject(R.id.tab)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager view_pager;
    /**
     * Holds the page and tab order; each cid in it also has an entry in fragmentHashMap and
     * fragmentTitls, and all three are rebuilt together in updateConventionTabs.
     */
    ArrayList<Integer> cids = new ArrayList<>();
    HashMap<Integer, ConListContentFragment> fragmentHashMap = new HashMap<>();
    HashMap<Integer, String> fragmentTitls = new HashMap<>();



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // The adapter keeps no data of its own; each lookup goes from position to cid and then
        // through the maps, so it always reflects the last updateConventionTabs.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the child manager holds no fragment
                // for the item id, so the map's instance is what a new page gets.
                return fragmentHashMap.get(cids.get(position));
            }

            @Override
            public int getCount() {
                return cids.size();
            }

            // A page is kept by its cid, so a rebuild with another order or set of categories
            // never shows one category's page under another's title.
            @Override
            public long getItemId(int position) {
                return cids.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Reporting every page as gone makes notifyDataSetChanged drop and re-add all
                // current pages, which rebuilds them after the categories change.
                return POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentTitls.get(cids.get(position));
            }
        });
        // Swiping selects the tab at the same index, which keeps the TabLayout in step with the
        // pager.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (null != tab) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps twice the processor count of pages alive on each side; for example, 4 cores keep 8
        // pages on each side of the current one.
        view_pager.setOffscreenPageLimit(Runtime.getRuntime().availableProcessors() * 2);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached categories give tabs at once; the network reply below rebuilds them through
        // the same method.
        List<Category> categories = TagCache.getConventionCategory();
        if (categories != null && categories.size() > 0) {
            updateConventionTabs(categories);
        }
        MeetingLogic.getCategory(new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> msg) {
                // A failed reply or one with null data leaves the tabs that were built from the
                // cache.
                if (msg.isSuccess() && msg.data != null) {
                    updateConventionTabs(msg.data);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    /**
     * Runs on the main thread because it opens a screen or shows a toast: success opens the
     * convention in msg.data, and failure shows msg.msg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConventionCategaroyMsg(ConventionContentMsg msg) {
        if (msg.isSucess()) {
            UIRouter.viewConvertion(getContext(), msg.data);
        } else {
            showToast(msg.msg);
        }
    }

    @Event({R.id.btnSearch, R.id.btnIndex})
    private void onClick(View view) {
        // Repeated taps that come too quickly are dropped, so a double tap can't open search
        // twice.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnIndex:
                // The index button returns to the first category by selecting tab 0.
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
                break;
            case R.id.btnSearch:
                UIRouter.searchConvention(view.getContext());
                break;
        }
    }

    /**
     * Clears the order list, the tabs and both maps, then adds one cid, fragment, title and tab
     * for each category in list order. A new fragment is made for every category on each call.
     */
    private void updateConventionTabs(List<Category> categories) {
        cids.clear();
        tabLayout.removeAllTabs();
        fragmentHashMap.clear();
        fragmentTitls.clear();
        final HashSet<Integer> oldCids = new HashSet<>();
        // With no scheduler, fromIterable delivers every item on the calling thread before
        // subscribe returns, so all structures are filled before the adapter is notified below.
        Flowable.fromIterable(categories).subscribe(new Consumer<Category>() {
            @Override
            public void accept(Category conventionChildCategory) throws Exception {
                int cid = conventionChildCategory.getId();
                if (!oldCids.contains(cid)) {
                    cids.add(cid);
                    fragmentHashMap.put(cid, ConListContentFragment.newInstance(cid));
                    fragmentTitls.put(cid, conventionChildCategory.name);
                    TabLayoutUtils.addNewTab2TabLayout(tabLayout, conventionChildCategory.name);
                }
            }
        });
        if (fragmentHashMap.size() > 0) {
            // The adapter is notified only when at least one category was added. More than three
            // tabs scroll, and three or fewer share the width; for example, 5 categories give
            // MODE_SCROLLABLE.
            view_pager.getAdapter().notifyDataSetChanged();
            //当分类过多的时候
            int size = fragmentHashMap.size();
            if (size > 3) {
                TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_SCROLLABLE);
            } else {
                TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_FIXED);
            }
        }
        // The tab layout is linked to the pager after the tabs are rebuilt, and then the first tab
        // is selected so the pager starts at the first category.
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, view_pager);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

}
