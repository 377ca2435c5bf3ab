/*
 * Shows the presenter's name and phone above a two-page ViewPager with tabs. The first page holds
 * a MainLiveFragment for the live center and the second one for the user's own lives. The
 * fragments and tab titles are built once in onCreate and kept in two SparseArrays keyed by page
 * position, which the pager adapter reads. Swiping to a page selects its tab, and TabLayoutUtils
 * binds the tabs to the pager.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.config.LIVE_VIEW_TYPE;
import com.quaronor.artdesign.ui.fragments.MainLiveFragment;
import com.quaronor.artdesign.ui.view.utils.TabLayoutUtils;
import com.quaronor.artdesign.utils.UIUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_live_center)
public class LiveCenterActivity extends BaseActivity {

    /**
     * Maps page position to fragment instance. The adapter reads this at layout time, after
     * onCreate has filled it; an unfilled position would return null.
     */
    SparseArray<MainLiveFragment> fragmentHashMap = new SparseArray<>();
    SparseArray<String> fragmentTitls = new SparseArray<>();

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.tab)
    TabLayout tabLayout;

    @ViewInject(R.id.tvUserName)
    AppCompatTextView tvUserName;
    @ViewInject(R.id.tvPhone)
    AppCompatTextView tvPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        String username = UserContext.getUsername();
        if (TextUtils.isEmpty(username)) {
            tvUserName.setText("直播员：未知");
        } else {
            tvUserName.setText("直播员：" + username);
        }

        String phone = UserContext.getPhone();
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText("暂无号码");
        } else {
            tvPhone.setText(phone);
        }

        // getItem hands back the prebuilt instances instead of creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentHashMap.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentTitls.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match the two titles in the loop below; a third title would get a
                // tab but no page.
                return 2;
            }
        });

        //注册页面切换监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //选中变化的时候，切换新的状态
                TabLayout.Tab tabItem = tabLayout.getTabAt(position);
                // Skips a position that has no tab.
                if (tabItem != null) {
                    tabItem.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With only two pages, both stay attached while either one is shown.
        viewPager.setOffscreenPageLimit(2);

        String titles[] = new String[]{"直播中心", "我的直播"};
        for (int i = 0, len = titles.length; i < len; i++) {
            fragmentTitls.put(i, titles[i]);
            // Index 0 gets the live-center type, and every other index gets the my-lives type.
            if (i == 0) {
                //直播中心
                fragmentHashMap.put(i, MainLiveFragment.newInstance(LIVE_VIEW_TYPE.LIVER_CENTER));
            } else {
                //我的直播
                fragmentHashMap.put(i, MainLiveFragment.newInstance(LIVE_VIEW_TYPE.LIVER_MY_LIVE));
            }

            // Tabs are added one per title, in the same order as the pages.
            TabLayoutUtils.addNewTab2TabLayout(tabLayout, titles[i]);
        }

        //将TabLayout 和viewPager进行绑定
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selects the first tab so the tabs start in step with pager page 0.
        tabLayout.getTabAt(0).select();
    }


    @Event({R.id.btnBack})
    private void onClick(View view) {
        // Drops any tap for which isFastClick returns true.
        if (UIUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
