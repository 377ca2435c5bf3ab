/*
 * Hosts two favourite lists, articles and videos, in a tabbed ViewPager that shares one edit bar.
 * Each tab's fragment is kept in viewPagerFragments by position. fragmentOperated records whether
 * each tab was last left in edit mode, so switching pages restores that tab's own mode. Edit,
 * delete and the delete count act on the fragment at the pager's current item, and selection
 * changes return through onSelected to refresh the count.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.fragments.FavoriteArticleFragment;
import com.quaronor.artdesign.ui.fragments.FavoriteBaseFragment;
import com.quaronor.artdesign.ui.fragments.FavoriteVideoFragment;
import com.quaronor.artdesign.ui.listener.OnFavroiteCheckChangedListener;
import com.quaronor.artdesign.ui.view.utils.TabLayoutUtils;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_favorite)
public class MyFavoriteActivity extends BaseActivity implements OnFavroiteCheckChangedListener{
    @ViewInject(R.id.tab)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.btnDelete)
    AppCompatTextView btnDelete;
    @ViewInject(R.id.btnEditOrCancel)
    AppCompatTextView btnEditOrCancel;
    @ViewInject(R.id.llBottom)
    LinearLayout llBottom;
    /**
     * Edit state of the page on screen, mirrored into fragmentOperated under that page's position.
     */
    boolean editOrCancel = false;
    /**
     * Tab labels; their count is also the pager's page count.
     */
    private String[] titles = new String[]{"文章", "视频"};
    /**
     * Position 0 holds the article fragment and position 1 the video fragment. Both are filled in
     * onCreate before the adapter is set.
     */
    SparseArray<FavoriteBaseFragment> viewPagerFragments = new SparseArray<>(2);
    /**
     * Per-page edit flag, both starting false. SparseBooleanArray.get returns false for a missing
     * key.
     */
    SparseBooleanArray fragmentOperated = new SparseBooleanArray(2);
    private static final String UM_TAG = "我的收藏";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        TabLayoutUtils.setupTabLayoutWithTitle(tabLayout, titles);
        // After recreation the fragment manager has restored the pages under the pager's tags;
        // the map takes those, so a restore that selects a page before the first layout reaches
        // the one shown.
        Fragment article = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        Fragment video = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        viewPagerFragments.put(0, article != null ? (FavoriteBaseFragment) article : new FavoriteArticleFragment());
        viewPagerFragments.put(1, video != null ? (FavoriteBaseFragment) video : new FavoriteVideoFragment());
        fragmentOperated.put(0, false);
        fragmentOperated.put(1, false);
        // getItem returns the stored fragment instead of creating one, so the pager and this
        // activity use the same instances.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return viewPagerFragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // Applies the selected page's own saved mode. If articles are in edit mode and
                // videos are not, swiping to videos hides the bar and swiping back shows it again.
                updateViewEditOrCancel(fragmentOperated.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fixed mode spreads the two tabs across the width before the tabs are tied to the pager.
        TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_FIXED);
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, viewPager);
    }
    public void updateViewEditOrCancel(boolean editOrCancel) {
        MyFavoriteActivity.this.editOrCancel = editOrCancel;
        // Pushes the mode to the current fragment and records it under the current position. It
        // needs the map filled, which onCreate does before onResume first calls this.
        viewPagerFragments.get(viewPager.getCurrentItem()).setOperateState(editOrCancel);
        fragmentOperated.put(viewPager.getCurrentItem(), editOrCancel);
        if (editOrCancel) {
            btnEditOrCancel.setText("取消");
            llBottom.setVisibility(View.VISIBLE);
        } else {
            btnEditOrCancel.setText("编辑");
            // Leaving edit mode refreshes the count from the current fragment's getSelectedSize.
            btnDelete.setText(String.format("删除(%1$s)", viewPagerFragments.get(viewPager.getCurrentItem()).getSelectedSize()));
            llBottom.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
        // Re-applies the current page's mode each time the screen comes back to the front.
        updateViewEditOrCancel(editOrCancel);
    }

    @Event({R.id.btnBack, R.id.btnDelete, R.id.btnEditOrCancel})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                // The fragment on screen deletes its own checked items.
                viewPagerFragments.get(viewPager.getCurrentItem()).deleteFavorite();
                break;
            case R.id.btnEditOrCancel:
                updateViewEditOrCancel(!editOrCancel);
                break;
        }
    }

    @Override
    public void onSelected(int position, Object data) {
        // Counts the current page only, whichever position the callback reports.
        btnDelete.setText(String.format("删除(%1$s)",viewPagerFragments.get(viewPager.getCurrentItem()).getSelectedSize()));
    }
}
