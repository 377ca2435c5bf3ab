/*
 * Static helpers that build custom-view tabs on a TabLayout, link tab selection to a ViewPager,
 * set the tab mode and resize tab views to their text width. Tabs must be added through
 * addNewTab2TabLayout or setupTabLayoutWithTitle before setupTabLayoutWithViewPager runs. That
 * listener reads each tab's custom view, and setup selects tab 0 at once. Selected tabs are styled
 * at 16sp and unselected ones at 12sp.
 */
package com.quaronor.artdesign.ui.view.utils;

import android.support.annotation.IntRange;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.viewholder.TabViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;

public enum TabLayoutUtils {
    /**
     * With no constants the enum has no instances and only holds static methods.
     */
    ;

    /**
     * Appends one tab whose custom view is item_tab_layout, with the title at 12sp in the
     * unselected state; a null layout is ignored.
     */
    public static void addNewTab2TabLayout(TabLayout tabLayout, String title) {
        if (tabLayout == null) return;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.item_tab_layout);
        TabViewHolder holder = new TabViewHolder(tab.getCustomView());
        holder.title.setText(title);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.title.setSelected(false);
        tabLayout.addTab(tab);
    }

    public static void setupTabLayoutWithTitle(TabLayout tabLayout, String... titles) {
        if (tabLayout == null) return;
        // Flowable.fromArray with no scheduler emits on the calling thread, so every tab is added
        // in array order before this returns; an empty array adds none.
        Flowable.fromArray(titles).subscribe(new Consumer<String>() {
            @Override
            public void accept(String title) throws Exception {
                addNewTab2TabLayout(tabLayout, title);
            }
        });
    }

    public static void setupTabLayoutWithViewPager(TabLayout tabLayout, final ViewPager viewPager) {
        if (tabLayout == null || viewPager == null) return;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabView(tab, true);
                // The tab index is used directly as the pager page index, so tabs and pages must
                // be in the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            // Reached when an already selected tab is selected again. This includes the select
            // call at the end of setup, because the first tab added to an empty TabLayout is
            // already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabView(tab, true);
                viewPager.setCurrentItem(tab.getPosition());
            }


            private void updateTabView(TabLayout.Tab tab, boolean isSelected) {
                TabViewHolder holder = new TabViewHolder(tab.getCustomView());
                if (isSelected) {
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    holder.title.setSelected(true);
                } else {
                    holder.title.setSelected(false);
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        });
        // Throws if the layout has no tabs; selecting tab 0 runs the listener, so the first tab
        // gets the selected style and the pager shows page 0.
        tabLayout.getTabAt(0).select();
    }

    public static void setupTabLayoutMode(TabLayout tabLayout, @IntRange(from = TabLayout.MODE_SCROLLABLE, to = TabLayout.MODE_FIXED) int mode) {
        if (tabLayout == null) return;
        tabLayout.setTabMode(mode);
    }

    /**
     * Posted so it runs after layout, then reads TabLayout's mTabStrip and each tab view's
     * mTextView by reflection. Each tab is sized to its text width with 10dp margins on both
     * sides; at density 3, a 120px title gives a 120px tab with 30px on each side. If a field is
     * missing, the exception is printed and the remaining tabs keep their layout.
     */
    private final static void refreshTabLayout(TabLayout tabLayout) {
        if (tabLayout == null) return;
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Class<?> tabLayoutClass = tabLayout.getClass();
                Field tabStrip = null;
                try {
                    // TabLayout's internal strip of tab views, accessed by reflection
                    tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
                    tabStrip.setAccessible(true);
                    LinearLayout llTab = null;
                    llTab = (LinearLayout) tabStrip.get(tabLayout);
                    int left = ScreenUtil.dip2px(tabLayout.getContext(), 10);
                    int right = left;
                    for (int i = 0; i < llTab.getChildCount(); i++) {
                        View child = llTab.getChildAt(i);

                        Field mTextView = child.getClass().getDeclaredField("mTextView");

                        mTextView.setAccessible(true);
                        TextView itemTextView = (TextView) mTextView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int textWidth = itemTextView.getWidth();
                        if (textWidth == 0) {
                            // measure(0, 0) measures with unspecified size when the text view has
                            // not been laid out yet, which gives the text's natural width.
                            itemTextView.measure(0, 0);
                            textWidth = itemTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = textWidth;
                        params.leftMargin = left;
                        params.rightMargin = right;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
