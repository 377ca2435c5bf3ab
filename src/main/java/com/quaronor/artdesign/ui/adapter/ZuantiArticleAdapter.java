/*
 * Shows articles in a RecyclerView and uses articleId to keep repeats out. inserArticleListDatas
 * adds new items at the head and redraws. appendArticleList and resetData add at the tail and send
 * no notification. clearData empties the list and redraws. Every row uses the same
 * ZTAOPArtcViewHolder, whatever its type.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.viewholder.ArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.ZTAOPArtcViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ZuantiArticleAdapter extends RecyclerView.Adapter<ArtcViewHolder> {
    private HashSet<String> articleIds = new HashSet<>();
    private List<ArticleList.ArticleListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;

    @NonNull
    @Override
    public ArtcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        // The viewType from getItemViewType is not consulted here, so every type gets this holder
        // and layout.
        return new ZTAOPArtcViewHolder(layoutInflater.inflate(R.layout.item_art_zuanti_op, parent, false));
    }

    /**
     * Reports the article's type field, so the RecyclerView pools holders per type even though
     * they are built alike.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull ArtcViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    /**
     * After the clear nothing is filtered out, since the id set in appendArticleList is built from
     * the now empty list.
     */
    public void resetData(@NonNull List<ArticleList.ArticleListData> list) {
        datas.clear();
        if (list != null) {
            appendArticleList(list);
        }
    }

    /**
     * 将不重复的数据插入到列表头部
     */
    public void inserArticleListDatas(@NonNull List<ArticleList.ArticleListData> list) {
        if (list != null && list.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    oldIds.add(data.articleId);
                }
            });

            final List<ArticleList.ArticleListData> newDatas = new ArrayList<>();
            Flowable.fromIterable(list).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    if (!oldIds.contains(data.articleId)) {
                        newDatas.add(data);
                    }
                }
            });

            if (newDatas.size() > 0) {
                // Inserting the i-th new item at index i keeps the batch in its own order ahead of
                // the old rows. Example: old [A, B] and incoming [C, B, D] give new items [C, D]
                // and the final list [C, D, A, B].
                for (int i = 0; i < newDatas.size(); i++) {
                    datas.add(i, newDatas.get(i));
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds at the tail only articles whose articleId was absent before the call, and sends no
     * notification. Two incoming items with the same new id are both added.
     */
    public void appendArticleList(@NonNull List<ArticleList.ArticleListData> list) {
        if (list != null && list.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    oldIds.add(data.articleId);
                }
            });

            Flowable.fromIterable(list).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    if (!oldIds.contains(data.articleId)) {
                        datas.add(data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }
}
