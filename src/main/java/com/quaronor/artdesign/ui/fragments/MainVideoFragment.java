/*
 * Shows video categories as selectable tags in a TagFlowLayout, and puts the VideoListFragment for
 * the chosen category id into flVideoListLayout. Categories come first from TagCache and then from
 * VideoLogic; each list goes through updateVideoTabs. updateVideoTabs copies the list into
 * tabVideos, then on the UI thread rebuilds the fragment and title arrays, sets a new tag adapter,
 * selects the first tag and shows its list. Tag clicks map a position in tabVideos to a category
 * id, and the "more" button opens a popup below the tab area.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.TagCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.VideoLogic;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.ui.popup.TabVideoPopupWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页面视频显示界面
 */

@ContentView(R.layout.fragment_main_video)
public class MainVideoFragment extends BaseFragment implements TagFlowLayout.OnTagClickListener {

    @ViewInject(R.id.tabVideoList)
    TagFlowLayout tabVideoList;
    @ViewInject(R.id.tabVideoLocation)
    View tabVideoLocation;

    /**
     * Keyed by category id and rebuilt in updateVideoTabs; showVideoFragments looks ids up here,
     * so an id that is not present shows nothing.
     */
    SparseArray<VideoListFragment> videoFragments = new SparseArray<>();
    /**
     * Category names keyed by the same ids as videoFragments and rebuilt with it.
     */
    SparseArray<String> videoTitle = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Category> categories = TagCache.getVideoCategory();
        if (categories != null && categories.size() > 0) {
            updateVideoTabs(categories);
        }
        // The network list replaces the cached tabs; a failed reply or one with null data leaves
        // them as they were.
        VideoLogic.getCatogray(new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> msg) {
                if (msg.isSuccess() && msg.data != null) {
                    updateVideoTabs(msg.data);
                }
            }
        });
    }

    @Event(R.id.btnMore)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                // The popup is built with the tag layout and this fragment, and it drops down
                // below tabVideoLocation.
                TabVideoPopupWindow popupWindow = new TabVideoPopupWindow(getContext(), tabVideoList, MainVideoFragment.this);
                popupWindow.getPopupWindow().showAsDropDown(tabVideoLocation);
                break;
        }
    }


    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Tag positions index tabVideos, the same list the tag adapter was built from, so a
        // position maps to its category. Returning true marks the click as handled.
        showVideoFragments(tabVideos.get(position).getId());
        return true;
    }

    /**
     * The current categories in display order. The tag adapter reads this list, and onTagClick
     * maps positions through it.
     */
    private ArrayList<Category> tabVideos = new ArrayList<>(16);

    private void updateVideoTabs(List<Category> categories) {
        tabVideos.clear();
        if (categories != null && categories.size() > 0) {
            tabVideos.addAll(categories);
        }
        //将tab显示之后显示第一个视频列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoFragments.clear();
                videoTitle.clear();
                // With no scheduler, this fills both arrays synchronously before the adapter is
                // set and the first list is shown.
                Flowable.fromIterable(tabVideos).subscribe(new Consumer<Category>() {
                    @Override
                    public void accept(Category category) throws Exception {
                        videoTitle.put(category.getId(), category.name);
                        videoFragments.put(category.getId(), VideoListFragment.newInstance(category.getId()));
                    }
                });
                TagAdapter<Category> adapter = new TagAdapter<Category>(tabVideos) {
                    @Override
                    public View getView(FlowLayout parent, int position, Category category) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_video, parent, false);
                        // The holder is stored on the tag view, so onSelected and unSelected can
                        // recolor its text.
                        view.setTag(new ViewHolder(view, category));
                        return view;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        super.onSelected(position, view);
                        ((ViewHolder) view.getTag()).update(true);
                    }

                    @Override
                    public void unSelected(int position, View view) {
                        super.unSelected(position, view);
                        ((ViewHolder) view.getTag()).update(false);
                    }

                    class ViewHolder {
                        private AppCompatTextView textView;
                        private final View itemView;
                        private final Category category;

                        ViewHolder(View itemView, Category category) {
                            this.itemView = itemView;
                            this.textView = itemView.findViewById(R.id.text);
                            textView.setText(category.name);
                            this.category = category;
                        }

                        protected void update(boolean isSelected) {
                            if (isSelected) {
                                // A selected tag uses the tab_select color and every other tag
                                // uses tab_unselect.
                                textView.setTextColor(textView.getResources().getColor(R.color.tab_select));
                            } else {
                                textView.setTextColor(textView.getResources().getColor(R.color.tab_unselect));
                            }
                        }
                    }

                };
                tabVideoList.setAdapter(adapter);
                tabVideoList.setOnTagClickListener(MainVideoFragment.this);
                // The first tag is marked as selected so that it matches the first category's
                // list, which is shown just below.
                tabVideoList.getAdapter().setSelectedList(0); //默认选中第一个类目

                if (categories != null && categories.size() > 0) {
                    // categories.get(0) is the same category as tabVideos.get(0), because
                    // tabVideos was copied from this list.
                    showVideoFragments(categories.get(0).getId());
                }
            }
        });
    }

    /**
     * Replaces the content of flVideoListLayout through getFragmentManager, not the child manager.
     * The same fragment instance is reused for a category until the next rebuild, and nothing
     * happens when the manager is null or the id is unknown.
     */
    private void showVideoFragments(int categoryId) {
        VideoListFragment videoListFragment = videoFragments.get(categoryId);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && videoListFragment != null) {
            fragmentManager.beginTransaction().replace(R.id.flVideoListLayout, videoListFragment).commit();
        }
    }
}
