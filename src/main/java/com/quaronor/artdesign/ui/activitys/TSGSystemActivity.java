/*
 * Shows the submission system screen: the signed-in user's avatar and name in a header, and seven
 * PaperListFragment pages in a ViewPager kept in step with a seven-tab TabLayout. Swiping the
 * pager selects the matching tab, and selecting a tab redraws its custom view (title, checked
 * state, icon) and moves the pager. The position index ties together the titles array, the tabs,
 * the fragment keys and the pager pages, so all four must stay the same length and order. The
 * header buttons open the author-info flow or the user-info editor, or close the screen, and Umeng
 * page tracking brackets resume and pause.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.fragments.PaperListFragment;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投稿系统页面
 *
 */
@ContentView(R.layout.activity_tsg_sysytem)
public class TSGSystemActivity extends BaseActivity {

    /**
     * Same page name is passed to both onPageStart and onPageEnd so the two calls report one page.
     */
    private static final String UM_TAG = "投审稿系统";

    @ViewInject(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;

    @ViewInject(R.id.tvUserName)
    AppCompatTextView tvUserName;


    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.tab)
    TabLayout tab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every @ViewInject field is null until this injection runs, and the @Event click binding
        // is also set up here, so it must come before any use of the header, pager or tabs.
        x.view().inject(this);

        UserInfo userInfo = UserContext.getUserInfo();
        // With no user info, the header keeps whatever its layout shows by default instead of
        // failing on a null.
        if (userInfo != null) {
            GlideApp.loadUserAvantar(this, ivUserAvatar, userInfo.head);
            tvUserName.setText(userInfo.getUsername());
        }

        // Keys 0 to 6 are pager positions; each fragment gets an argument one less than its key,
        // so position 0 gets -1 and position 3 gets 2.
        SparseArray<Fragment> fragments = new SparseArray<>(8);
        fragments.put(0, PaperListFragment.newInstance(-1));
        fragments.put(1, PaperListFragment.newInstance(0));
        fragments.put(2, PaperListFragment.newInstance(1));
        fragments.put(3, PaperListFragment.newInstance(2));
        fragments.put(4, PaperListFragment.newInstance(3));
        fragments.put(5, PaperListFragment.newInstance(4));
        fragments.put(6, PaperListFragment.newInstance(5));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instance built above for that position each time, rather than
                // creating a new fragment.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Gives 7 pages, one per key put above; this must match the seven tabs and seven
                // titles.
                return fragments.size();
            }
        });

        // 设置缓存页面数
        viewPager.setOffscreenPageLimit(8);

        // Only page selection is handled: it selects the matching tab, which fires onTabSelected,
        // which calls setCurrentItem with the page that is already current.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 6 always have a tab because seven tabs are added below, before
                // the user can swipe.
                tab.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Index i is the title for tab i and pager page i, in the same order as the fragment keys.
        String[] titles = {"我的投稿", "待审核", "待修改", "待付费", "待发表", "已发表", "已弃用"};
        // Each tab gets its own inflated copy of the item layout; its text and icon stay at layout
        // defaults until updateTabView runs for that tab. TabLayout auto-selects the first tab
        // added, and no listener is attached yet, so that selection redraws nothing.
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));
        tab.addTab(tab.newTab().setCustomView(getLayoutInflater().inflate(R.layout.layout_tab_tsg_item, null)));

        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab newTab) {
                // Redraws the tab first, then moves the pager to the same position.
                updateTabView(newTab);
                viewPager.setCurrentItem(newTab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab newTab) {
                updateTabView(newTab);
            }

            // Picks the title by tab position, and sets checked state and the checked or unchecked
            // icon from isSelected. Width is reset to 24dp on the existing params object each
            // call, then changed for position 1 (30dp) and position 2 (28dp).
            private void updateTabView(TabLayout.Tab newTab) {
                View customView = newTab.getCustomView();
                AppCompatCheckedTextView textView = customView.findViewById(R.id.tabText);
                textView.setText(titles[newTab.getPosition()]);
                textView.setChecked(newTab.isSelected());

                AppCompatImageView imageView = customView.findViewById(R.id.tabImg);

                int resId;
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = DensityUtil.dip2px(24);
                // default covers position 0. Example: selecting tab 1 gives width 30dp and
                // type_tg_examine_checked; unselecting it gives 30dp and type_tg_examine_uncheck.
                switch (newTab.getPosition()) {
                    default:
                        resId = newTab.isSelected() ? R.drawable.type_tg_my_checked : R.drawable.type_tg_my_uncheck;
                        break;
                    case 1:
                        params.width = DensityUtil.dip2px(30);
                        resId = newTab.isSelected() ? R.drawable.type_tg_examine_checked : R.drawable.type_tg_examine_uncheck;
                        break;
                    case 2:
                        params.width = DensityUtil.dip2px(28);
                        resId = newTab.isSelected() ? R.drawable.type_tg_modify_checked : R.drawable.type_tg_modify_uncheck;
                        break;
                    case 3:
                        resId = newTab.isSelected() ? R.drawable.type_tg_pay_checked : R.drawable.type_tg_pay_uncheck;
                        break;
                    case 4:
                        resId = newTab.isSelected() ? R.drawable.type_tg_to_publish_checked : R.drawable.type_tg_to_publish_uncheck;
                        break;
                    case 5:
                        resId = newTab.isSelected() ? R.drawable.type_tg_pass_checked : R.drawable.type_tg_pass_uncheck;
                        break;
                    case 6:
                        resId = newTab.isSelected() ? R.drawable.type_tg_unpass_checked : R.drawable.type_tg_unpass_uncheck;
                }
                // Resolves the chosen drawable against this activity's theme.
                imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, getTheme()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab newTab) {
            }
        });
        // Tab 0 is already selected, so i = 0 only fires onTabReselected, which does nothing. Each
        // later select fires onTabSelected for tab i and onTabUnselected for tab i-1, so every
        // tab's view is drawn at least once.
        for (int i = 0, len = titles.length; i < len; i++) {
            tab.getTabAt(i).select();
        }
        // Unselects tab 6 and reselects tab 0, leaving all seven views in the right state and the
        // pager on page 0.
        tab.getTabAt(0).select();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(UM_TAG);
    }

    /**
     * xUtils routes clicks on these three ids to this private method during the injection in
     * onCreate.
     */
    @Event({R.id.btnBack, R.id.btnPublish, R.id.btnSetting})
    private void onClick(View view) {
        // Ignores a tap when UIUtils.isFastClick reports it came too soon after the last one.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnPublish:
                // 投稿系统
                LogUtil.i("添加投稿:1、完善投稿人信息");

                UIRouter.completePaperAuthorInfo(view.getContext());
                break;
            case R.id.btnSetting:
                // 投稿系统-查看/编辑用户信息
                LogUtil.i("查看作者个人信息");

                UIRouter.viewOrEditUserInfo(view.getContext());
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

}
