/*
 * Shows a list of article rows that can switch into a multi-select mode for deleting. The row data
 * and a position-keyed map of check states live here, and the same SparseArray instance is handed
 * to every HistoryViewHolder; onBindViewHolder also tells each holder whether the mode is on.
 * setOperate switches the mode, getSelectListItems collects the checked rows, appendCollectList
 * adds rows whose articleId is not yet present, and clearList removes rows by articleId and
 * forgets all checks.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList.ArticleListData;
import com.quaronor.artdesign.ui.viewholder.HistoryViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
    private List<ArticleListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    private boolean isOperate = false;
    /**
     * Check state per row position; a missing entry counts as unchecked in getSelectListItems.
     */
    private SparseArray<Boolean> isChecks = new SparseArray<>();

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View inflate = layoutInflater.inflate(R.layout.item_myfavorite, parent, false);
        // The holder gets this same map instance, so the adapter and every holder share one set of
        // check states.
        return new HistoryViewHolder(inflate, isChecks);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.setOperater(isOperate);
        holder.update(datas.get(position), position);
    }

    /**
     * 多删操作
     */
    public void setOperate(boolean isOperate) {
        // Asking for the mode already in effect does nothing, not even a rebind.
        if (this.isOperate == isOperate) return;
        notifyDataSetChanged();
        this.isOperate = isOperate;
        if (this.isOperate == false && getItemCount() > 0) {
            //当退出多删操作的时候，需要清空之前的选择现场
            Flowable.range(0, getItemCount())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer index) throws Exception {
                            isChecks.put(index, false);
                        }
                    });
        }
    }

    public List<ArticleListData> getSelectListItems() {
        final ArrayList<ArticleListData> results = new ArrayList<>();
        // Worked: with 3 rows and isChecks {0:true, 2:false}, only row 0 is returned; row 1 has no
        // entry and is skipped.
        Flowable.range(0, datas.size())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) throws Exception {
                        Boolean isCheck = isChecks.get(index);
                        LogUtil.d(String.format("%1$s %2$s", index, isCheck));
                        if (isCheck != null && isCheck) {
                            results.add(datas.get(index));
                        }
                    }
                });
        return results;
    }

    public void appendCollectList(@NonNull List<ArticleListData> list) {
        if (list != null && list.size() > 0) {
            // Ids of the rows present before this call; incoming rows whose articleId is among
            // them are skipped, and the rest are appended in order.
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas)
                    .subscribe(new Consumer<ArticleListData>() {
                        @Override
                        public void accept(ArticleListData data) throws Exception {
                            oldIds.add(data.articleId);
                        }
                    });
            Flowable.fromIterable(list)
                    .subscribe(new Consumer<ArticleListData>() {
                        @Override
                        public void accept(ArticleListData data) throws Exception {
                            if (!oldIds.contains(data.articleId)) {
                                datas.add(data);
                            }
                        }
                    });
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 清空删除操作
     */
    public void clearList(@NonNull List<String> datas) {

        // The parameter named datas holds the article ids to drop and shadows the field: inside
        // the consumer, datas means these ids and this.datas means the rows.
        if (datas != null) {
            final List<ArticleListData> removeItems = new ArrayList<>();

            // Matches are collected first and removed in one removeAll, so the list is not changed
            // while it is being iterated. The checks are cleared, since the positions they are
            // kept by shift.
            Flowable.fromIterable(this.datas)
                    .subscribe(new Consumer<ArticleListData>() {
                        @Override
                        public void accept(ArticleListData indexData) throws Exception {
                            if (datas.contains(indexData.articleId)) {
                                removeItems.add(indexData);
                            }
                        }
                    });
            this.datas.removeAll(removeItems);
            isChecks.clear();
            notifyDataSetChanged();
        }
    }
}
