/*
 * Shows the article section as a tab per category over a ViewPager of ArtListContentFragment
 * pages. Categories come from a network request made in onCreateView and from TagCache in onStart,
 * and both paths go through updateArticleTabs, which rebuilds the cid order, the title map, the
 * fragment map and the tabs together. The pager adapter reads these three collections by position
 * and cid, so they must change together and be followed by notifyDataSetChanged. The fragment also
 * opens articles from ArticleContentMsg events and handles the home and search buttons.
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

import com.blankj.utilcode.util.LogUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.msg.ArticleContentMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.activitys.MainActivity;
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
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_artc)
public class MainArtFragment extends BaseFragment {

    static final String UM_TAG="资讯";
    @ViewInject(R.id.tab)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager view_pager;

    /**
     * Order of the pages and tabs; every cid here has an entry in both maps below, keyed by that
     * cid.
     */
    ArrayList<Integer> cids=new ArrayList<>();
    HashMap<Integer,ArtListContentFragment> fragmentHashMap=new HashMap<>();
    HashMap<Integer,String> fragmentTitls=new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= x.view().inject(this,inflater,container);
        // Child fragment manager, because the category pages belong to this fragment.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
                // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
                // old ones at their positions.
                return POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentTitls.get(cids.get(position));
            }
        });
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).pausePlay();
                // Keeps the selected tab in step with a swiped page.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages kept alive on each side scale with the CPU count, e.g. 4 cores keep 8 pages on
        // either side.
        view_pager.setOffscreenPageLimit(Runtime.getRuntime().availableProcessors()*2);
        ArticleLogic.getCategory(new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> result) {
                // Only a successful reply with data rebuilds the tabs; failures leave the current
                // ones in place.
                if (result.isSuccess()&&result.data!=null){
                    updateArticleTabs(result.data);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null or empty cache leaves the current tabs untouched, and so do tabs already built
        // (e.g. on a return to this screen), which keeps the chosen category.
        List<Category> categories = TagCache.getArticleCategory();
        if (tabLayout.getTabCount() == 0 && categories != null&&categories.size()>0) {
            updateArticleTabs(categories);
        }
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleContentMsg(ArticleContentMsg msg) {
        if (msg.isSucess()) {
            if (msg.data != null) {
                LogUtil.i("阅读文章详情");
                UIRouter.viewArticle(getActivity(), msg.data);
            } else {
                // A successful reply with no data means the article was deleted, so nothing is
                // opened.
                showToast("文章内容已删除！！！");
            }
        } else {
            showToast(msg.msg);
        }
    }
    @Event(value = {R.id.btnIndex,R.id.btnSearch})
    private void onClick(View v) {
        if(UIUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btnIndex:
                // The home button jumps back to the first category.
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
                break;
            case R.id.btnSearch:
                UIRouter.searchArticle(v.getContext());
                break;
        }
    }
    private void updateArticleTabs(List<Category> data){
        // All four collections are cleared first so that cids, both maps and the tabs describe the
        // same category list.
        cids.clear();
        tabLayout.removeAllTabs();
        fragmentTitls.clear();
        fragmentHashMap.clear();

        final HashSet<Integer> oldCids=new HashSet<>();
        // Without a scheduler the Flowable runs synchronously on the calling thread, so every
        // category has been added before the checks below.
        add(Flowable.fromIterable(data)
                .subscribe(new Consumer<Category>() {
                    @Override
                    public void accept(Category category) throws Exception {
                        int cid = category.getId();
                        if(!oldCids.contains(cid)){
                            cids.add(cid);
                            fragmentHashMap.put(cid, ArtListContentFragment.newInstance(cid));
                            fragmentTitls.put(cid,category.name);
                            // Tabs are added in the same order as cids, so tab index and page
                            // position match.
                            TabLayoutUtils.addNewTab2TabLayout(tabLayout, category.name);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.w("update title with error.");
                    }
                }));
        // An empty category list skips the adapter update; more than 3 categories scroll, e.g. 5
        // tabs scroll and 3 are fixed.
        if (fragmentHashMap.size() > 0) {
            view_pager.getAdapter().notifyDataSetChanged();
            if (fragmentHashMap.size() > 3) {
                TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_SCROLLABLE);
            } else {
                TabLayoutUtils.setupTabLayoutMode(tabLayout, TabLayout.MODE_FIXED);
            }
        }
        // Wires the tabs to the pager after the rebuild, then selects the first tab, so each
        // rebuild starts from the first category.
        TabLayoutUtils.setupTabLayoutWithViewPager(tabLayout, view_pager);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

}
