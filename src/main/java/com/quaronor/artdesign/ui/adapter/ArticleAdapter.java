/*
 * Backs a RecyclerView with its own list of ArticleListData and chooses one of six item layouts
 * from each item's type field. Items arrive through the constructor, resetData,
 * inserArticleListDatas (adds at the front) or appendArticleList (adds at the end). The last two
 * skip any item whose articleId is already in the list. Only inserArticleListDatas and clearData
 * call notifyDataSetChanged, so after the constructor, resetData or appendArticleList the caller
 * decides when the view refreshes.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.viewholder.ArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.OnePicArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.TitleOnlyArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.TreePicArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.VideoArtcViewHolder;
import com.quaronor.artdesign.ui.viewholder.ZuantiArtcArtlistViewHolder;
import com.quaronor.artdesign.ui.viewholder.ZuantiArtcFadeViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArtcViewHolder> {

    //数据
    private List<ArticleList.ArticleListData> datas = new ArrayList<>();

    /**
     * Created from the first parent's context and reused for every later item.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * A null list leaves the adapter empty.
     */
    public ArticleAdapter(List<ArticleList.ArticleListData> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public ArticleAdapter() {
    }

    @Override
    @NonNull
    public ArtcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ArtcViewHolder artcViewHolder = null;
        // viewType is the item's type value: 1 through 5 map to the one-picture, three-picture,
        // video, fade and article-list layouts; 0, negatives and any other value fall back to the
        // title-only layout.
        switch (viewType) {
            case 1:
                artcViewHolder = new OnePicArtcViewHolder(layoutInflater.inflate(R.layout.item_art_one_picture, parent, false));
                break;
            case 2:
                artcViewHolder = new TreePicArtcViewHolder(layoutInflater.inflate(R.layout.item_art_three_picture, parent, false));
                break;
            case 3:
                artcViewHolder = new VideoArtcViewHolder(layoutInflater.inflate(R.layout.item_art_video, parent, false));
                break;
            case 4:
                artcViewHolder = new ZuantiArtcFadeViewHolder(layoutInflater.inflate(R.layout.item_art_zuanti_fade, parent, false));
                break;
            case 5:
                artcViewHolder = new ZuantiArtcArtlistViewHolder(layoutInflater.inflate(R.layout.item_art_zuanti_art_list, parent, false));
                break;
            default:
                artcViewHolder = new TitleOnlyArtcViewHolder(layoutInflater.inflate(R.layout.item_art_title_only, parent, false));
        }
        return artcViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type field becomes the viewType that onCreateViewHolder switches on.
        return datas.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull ArtcViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Clears first, then copies; a null or empty list leaves the adapter empty.
     */
    public void resetData(@NonNull List<ArticleList.ArticleListData> newDatas) {
        datas.clear();
        if (newDatas != null && newDatas.size() > 0) {
            datas.addAll(newDatas);
        }
    }

    /**
     * 添加最新文章
     *
     * @param newDatas 最新的文章，包括顶部文章和普通文章
     */
    public void inserArticleListDatas(@NonNull List<ArticleList.ArticleListData> newDatas) {
        // Collects the current ids, keeps the incoming items whose id is not among them, and
        // inserts those at the front in their incoming order. Flowable.fromIterable with subscribe
        // and no scheduler runs synchronously on the calling thread, so each set is complete
        // before the next step. Ids repeated within newDatas are not checked against each other.
        if (newDatas != null && newDatas.size() > 0) {
            HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData articleListData) throws Exception {
                    oldIds.add(articleListData.articleId);
                }
            });
            List<ArticleList.ArticleListData> nonRepeatData = new ArrayList<>();
            Flowable.fromIterable(newDatas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData articleListData) throws Exception {
                    if (!oldIds.contains(articleListData.articleId)) {
                        nonRepeatData.add(articleListData);
                    }
                }
            });
            if (nonRepeatData.size() > 0) {
                for (int i = 0; i < nonRepeatData.size(); i++) {
                    // Inserting at index i keeps incoming order: datas [A,B] with new [C,A,D]
                    // keeps [C,D] and becomes [C,D,A,B].
                    datas.add(i, nonRepeatData.get(i));
                }
                // Refreshes once, and only when at least one item was added.
                notifyDataSetChanged();
            }

        }
    }

    /**
     * 把文章账到列表后面
     *
     * @param newDatas
     */
    public void appendArticleList(@NonNull List<ArticleList.ArticleListData> newDatas) {
        // Appends incoming items whose id is not already present: [A,B] plus [B,C] becomes
        // [A,B,C]. oldIds holds only earlier items, so an id repeated inside newDatas is added
        // each time.
        if (newDatas != null && newDatas.size() > 0) {
            HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData articleListData) throws Exception {
                    oldIds.add(articleListData.articleId);
                }
            });
            Flowable.fromIterable(newDatas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData articleListData) throws Exception {
                    if (!oldIds.contains(articleListData.articleId)) {
                        datas.add(articleListData);
                    }
                }
            });
        }
    }

    /**
     * Empties the list and refreshes the view at once.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }
}
