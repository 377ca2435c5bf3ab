/*
 * Two-tab screen with a magazine subscription list and the user's subscription records, shown as
 * ViewPager pages. The page fragments are kept in a SparseArray keyed by page position, and the
 * tabs are added by hand in the same order. Swiping selects the matching tab through the page
 * listener, and TabLayoutUtils connects the tab layout with the pager.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.fragments.BaseFragment;
import com.quaronor.artdesign.ui.fragments.MagazineListFragment;
import com.quaronor.artdesign.ui.fragments.MagazineOrderListFragment;
import com.quaronor.artdesign.ui.view.utils.TabLayoutUtils;
import com.quaronor.artdesign.utils.UIUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_magazine_list)
public class MagazineListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the fragment stored for this position. FragmentPagerAdapter asks for it
                // only when the fragment manager has no fragment for that position, so after
                // recreation restored fragments are used instead.
                return fragmentHashMap.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Looks up fragmentTitls by position and gives null when no title is stored there.
                return fragmentTitls.get(position);
            }

            @Override
            public int getCount() {
                // Must match the number of fragments put into fragmentHashMap below; positions 0
                // and 1 are filled.
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step with the swiped page; the null check covers a
                // position with no tab.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (null != tab) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The array index, the tab order and the pager position all line up: 0 is the list and 1
        // is the records.
        String[] titls = new String[2];
        titls[0] = "杂志订阅列表";
        fragmentHashMap.put(0, new MagazineListFragment());
        TabLayoutUtils.addNewTab2TabLayout(tabLayout, titls[0]);
        titls[1] = "订阅记录";
        fragmentHashMap.put(1, new MagazineOrderListFragment());
        TabLayoutUtils.addNewTab2TabLayout(tabLayout, titls[1]);
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, viewPager);
        // Fixed mode shares the tab bar width between the two tabs.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab 0 exists because two tabs were added above, so the first page's tab starts selected.
        tabLayout.getTabAt(0).select();
    }

    @Event(R.id.btnBack)
    private void onClick(View v) {
        // Ignores a tap that follows too closely after the previous one.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.tab)
    TabLayout tabLayout;

    /**
     * Page fragments keyed by ViewPager position, read by the adapter's getItem.
     */
    SparseArray<BaseFragment> fragmentHashMap = new SparseArray<>();
    SparseArray<String> fragmentTitls = new SparseArray<>();

}
