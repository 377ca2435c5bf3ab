/*
 * Lists Category tags and shows one of them as selected, using the select colour at 20sp, while
 * the others use the unselect colour at 16sp. The selection is a single index, lastCheckIndex,
 * shared by all view holders. It starts at 0, so the first tag is shown as selected before any
 * click. A click reports the tag's Category to the listener, moves the index to the clicked
 * position, and rebinds both the new and the old positions so only one looks selected.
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

public class ArticleTagAdapter extends RecyclerView.Adapter<ArticleTagAdapter.ArticleTagViewHodler> {

    /**
     * Held by reference rather than copied; getItemCount counts null as zero items.
     */
    private List<Category> tagDatas;
    private LayoutInflater layoutInflater;
    private final ArticleTagListner lister;
    /**
     * Position drawn as selected; it changes only in a holder's onClick.
     */
    private int lastCheckIndex = 0;

    public ArticleTagAdapter(List<Category> tagDatas, ArticleTagListner lister) {
        this.tagDatas = tagDatas;
        this.lister = lister;
    }

    @NonNull
    @Override
    public ArticleTagViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new ArticleTagViewHodler(layoutInflater.inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleTagViewHodler holder, int position) {
        holder.update(tagDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    /**
     * Inner, not static, so holders can read and write the adapter's lastCheckIndex and call its
     * notifyItemChanged.
     */
    @ContentView(R.layout.item_tab)
    public class ArticleTagViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

        @ViewInject(R.id.tab)
        AppCompatTextView tab;
        Resources resources;
        Category category;
        int position;

        public ArticleTagViewHodler(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            resources = itemView.getResources();
            // The whole row is clickable, not just the text view.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (UIUtils.isFastClick())
                return;
            // The listener sees the tapped category before the selection moves; a null listener
            // only skips the report.
            if (lister != null) {
                lister.onTagClick(category);
            }
            // E.g. index 0 selected and row 3 tapped: lastCheckIndex becomes 3, rows 3 and 0
            // rebind, and update styles them as selected and unselected.
            int oldIndex = lastCheckIndex;
            lastCheckIndex = position;
            notifyItemChanged(position);
            notifyItemChanged(oldIndex);
        }

        /**
         * Stores the bound position each time because holders are recycled, and onClick relies on
         * it to know which index was tapped.
         */
        public void update(Category category, int posiiton) {
            this.category = category;
            tab.setText(category.name);
            if (lastCheckIndex == posiiton) {
                tab.setTextColor(resources.getColor(R.color.tab_select));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                tab.setTextColor(resources.getColor(R.color.tab_unselect));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            this.position = posiiton;
        }
    }

    public interface ArticleTagListner {

        void onTagClick(Category category);
    }

}
