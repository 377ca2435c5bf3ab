/*
 * Shows a topic title above a horizontal list of that topic's articles, with an entry view that
 * opens the topic page. The constructor connects a ZuantiArticleAdapter and a horizontal
 * LinearLayoutManager once. update refills the holder's own list from the data, hands it to the
 * adapter and refreshes it. Only the entry view gets a click listener, which routes to
 * UIRouter.viewZuanti with the last bound data.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.ZuantiArticleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 标题 + 专题文章横向列表
 */

@ContentView(R.layout.item_art_zuanti_art_list)
public class ZuantiArtcArtlistViewHolder extends ArtcViewHolder {

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.enterZuanti)
    LinearLayout enterZuanti;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    ZuantiArticleAdapter adapter;
    /**
     * Owned by this holder and reused across binds; it is handed to the adapter on each update.
     */
    List<ArticleList.ArticleListData> zhuantiArticles = new ArrayList<>();

    public ZuantiArtcArtlistViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        enterZuanti.setOnClickListener(this);
        adapter = new ZuantiArticleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void update(ArticleList.ArticleListData data) {
        this.data = data;
        String title = data.title;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }
        // Cleared first, so a recycled holder drops the previous topic's articles; a null or empty
        // list leaves the adapter with no items.
        zhuantiArticles.clear();

        if(data.zhuantiArticles != null && data.zhuantiArticles.size() > 0){
            zhuantiArticles.addAll(data.zhuantiArticles);
        }

        adapter.resetData(zhuantiArticles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        UIRouter.viewZuanti(v.getContext(), data);
    }

}
