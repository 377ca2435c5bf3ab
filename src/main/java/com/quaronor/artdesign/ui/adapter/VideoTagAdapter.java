/*
 * Shows a row of category tabs with one selected at a time, tracked as lastCheckIndex in the
 * adapter. Each holder remembers the position and category it was last bound to. A tap reports the
 * category to the listener first, then moves the selection and redraws only the new and old tabs.
 * Binding styles each tab from lastCheckIndex, so the selection survives recycling.
 */
package com.quaronor.artdesign.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.utils.UIUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoTagAdapter extends RecyclerView.Adapter<VideoTagAdapter.VideoTagViewHodler> {
    /**
     * Kept by reference, so the caller's list is what gets shown.
     */
    private List<Category> tagDatas;
    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first tag is shown as selected before any tap.
     */
    private int lastCheckIndex = 0;
    private final VideoTagListner lister;

    public VideoTagAdapter(List<Category> tagDatas, VideoTagListner lister) {
        this.tagDatas = tagDatas;
        this.lister = lister;
    }

    public interface VideoTagListner {
        void onTagClick(Category category);
    }

    @NonNull
    @Override
    public VideoTagViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new VideoTagViewHodler(layoutInflater.inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoTagViewHodler hodler, int position) {
        hodler.update(tagDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    @ContentView(R.layout.item_tab)
    public class VideoTagViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {
        @ViewInject(R.id.tab)
        AppCompatTextView tab;
        int position;
        Resources resources;
        Category articleCategory;

        public VideoTagViewHodler(View view) {
            super(view);
            x.view().inject(this, view);
            resources = view.getResources();
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (UIUtils.isFastClick()) {
                return;
            }

            if (lister != null) {
                lister.onTagClick(articleCategory);
            }

            // Both rows are redrawn so the new tab gets the selected style and the old one loses
            // it. Example: with 0 selected, a tap on 3 sets lastCheckIndex to 3 and rebinds rows 3
            // and 0. Tapping the selected tab rebinds the same row twice.
            int old = VideoTagAdapter.this.lastCheckIndex;
            VideoTagAdapter.this.lastCheckIndex = position;

            VideoTagAdapter.this.notifyItemChanged(position);
            VideoTagAdapter.this.notifyItemChanged(old);
        }


        /**
         * The selected tab is drawn at 20sp in the tab_select colour, every other tab at 16sp in
         * tab_unselect.
         */
        public void update(Category category, int position) {
            articleCategory = category;
            tab.setText(articleCategory.name);

            if (VideoTagAdapter.this.lastCheckIndex == position) {
                tab.setTextColor(resources.getColor(R.color.tab_select));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                tab.setTextColor(resources.getColor(R.color.tab_unselect));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            // Saved for onClick, which uses it as the new selected index.
            this.position = position;
        }
    }
}
