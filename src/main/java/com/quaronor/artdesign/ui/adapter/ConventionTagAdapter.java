/*
 * Shows a row of category tags with one of them highlighted as selected. The adapter keeps the
 * selected position in lastCheckIndex, and each holder reads it while binding to pick a color and
 * size. A click in a holder reports its category to the ConTagListner, moves lastCheckIndex to
 * that holder's position, and rebinds the old and new rows.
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

public class ConventionTagAdapter extends RecyclerView.Adapter<ConventionTagAdapter.ArticleTagViewHodler> {
    private final ConTagListner lister;
    /**
     * Starts at 0, so the first tag is shown as selected before any click.
     */
    private int lastCheckIndex = 0;
    private List<Category> tagDatas;

    public ConventionTagAdapter(List<Category> tagDatas, final ConTagListner lister) {
        this.tagDatas = tagDatas;
        this.lister = lister;
    }

    private LayoutInflater layoutInflater;

    @NonNull
    @Override
    public ArticleTagViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View inflate = layoutInflater.inflate(R.layout.item_tab, parent, false);
        return new ArticleTagViewHodler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleTagViewHodler hodler, int position) {
        hodler.update(tagDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    @ContentView(R.layout.item_tab)
    public class ArticleTagViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

        @ViewInject(R.id.tab)
        AppCompatTextView tab;

        Category category;
        Resources resources;
        /**
         * The adapter position from the last update call; onClick relies on it to mark the clicked
         * row.
         */
        int position;

        public ArticleTagViewHodler(View itemView) {
            super(itemView);
            // xUtils injects the tab text view from itemView by its @ViewInject id.
            x.view().inject(this, itemView);
            resources = itemView.getResources();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When UIUtils.isFastClick() reports true, the whole click is dropped: no callback and
            // no change of selection.
            if (UIUtils.isFastClick()) return;
            if (lister != null) {
                lister.onTagClick(category);
            }
            int oldIndex = lastCheckIndex;
            lastCheckIndex = position;
            // Both rows are rebound so the new one turns selected and the previous one reverts;
            // clicking the already selected tab makes both calls hit the same row.
            notifyItemChanged(position);
            notifyItemChanged(oldIndex);
        }

        public void update(Category tagData, int position) {
            category = tagData;
            tab.setText(category.name);
            // The selected tab uses the tab_select color at 20sp; every other tab uses
            // tab_unselect at 16sp.
            if (lastCheckIndex == position) {
                tab.setTextColor(resources.getColor(R.color.tab_select));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                tab.setTextColor(resources.getColor(R.color.tab_unselect));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            this.position = position;
        }
    }


    public interface ConTagListner {
        void onTagClick(Category data);
    }

}
