/*
 * Abstract base for article list rows: it registers itself as the row's click listener and sets
 * picWidth to one third of the screen width minus 72dp, for example (1080 − 216) / 3 = 288px at
 * density 3.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.http.model.response.ArticleList;

import org.xutils.common.util.DensityUtil;

public abstract class ArtcViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ArticleList.ArticleListData data;
    int picWidth = 0;
    public ArtcViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
            picWidth =(DensityUtil.getScreenWidth() - DensityUtil.dip2px(72)) / 3;
    }

    public abstract void update(ArticleList.ArticleListData data);

    @Override
    public void onClick(View v) {

    }
}
