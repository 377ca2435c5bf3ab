/*
 * Backs a RecyclerView of the user's comments with a multi-select mode. It shares a position-keyed
 * SparseArray of check marks with every MyCommentViewHolder and gives each holder the operate flag
 * and its position on bind. getSelectListItems turns the marks into the rows marked true. Rows are
 * added by comment id and removed either by article id (clearList) or by comment id (delLists),
 * and both removals refresh the list.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MyCommentList;
import com.quaronor.artdesign.ui.viewholder.MyCommentViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MyCommenListAdapter extends RecyclerView.Adapter<MyCommentViewHolder> {
    private List<MyCommentList.MyCommentListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    /**
     * Marks are kept by position; positions never set read as null and count as unchecked.
     */
    private SparseArray<Boolean> isChecks = new SparseArray<>();
    private boolean isOperate;

    @Override
    public  @NonNull
    MyCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new MyCommentViewHolder(layoutInflater.inflate(R.layout.item_mycomment, parent, false), isChecks);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCommentViewHolder holder, final int position) {
        holder.setOperater(isOperate);
        holder.update(datas.get(position), position);
    }

    public void setOperate(boolean isOperate){
        if (this.isOperate != isOperate) {
            notifyDataSetChanged();
            this.isOperate = isOperate;
            // Switching operate mode off sets every current position to false; switching it on
            // keeps the existing marks.
            if (!isOperate && getItemCount() > 0){
                Flowable.range(0, getItemCount()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer pos) throws Exception {
                        isChecks.put(pos, false);
                    }
                });
            }
        }
    }

    public List<MyCommentList.MyCommentListData> getSelectListItems(){
        final ArrayList<MyCommentList.MyCommentListData> selectItems = new ArrayList<>();
        // Flowable.range emits synchronously here, so the list is filled before it is returned;
        // the indexes run from 0 to size-1.
        Flowable.range(0, datas.size()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer idx) throws Exception {
                Boolean isCheck = isChecks.get(idx);
                LogUtil.d(String.format("%1$s %2$s", idx, isCheck));
                if (null != isCheck && isCheck) {
                    selectItems.add(datas.get(idx));
                }
            }
        });
        return selectItems;
    }

    /**
     * Adds comments whose id is absent from the current rows. Repeats within items are all kept
     * because the id set is built before the loop. It refreshes whenever items is non-empty, even
     * when every id was already shown.
     */
    public void appendCollectList(@NonNull List<MyCommentList.MyCommentListData> items) {
        if (null != items && items.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<MyCommentList.MyCommentListData>() {
                @Override
                public void accept(MyCommentList.MyCommentListData data) throws Exception {
                    oldIds.add(data.id);
                }
            });
            Flowable.fromIterable(items).subscribe(new Consumer<MyCommentList.MyCommentListData>() {
                @Override
                public void accept(MyCommentList.MyCommentListData data) throws Exception {
                    if (!oldIds.contains(data.id)) {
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
     * The parameter datas shadows the field and holds article ids, matched against articleId, so
     * every comment on a listed article is removed: ids ["a1"] drop all rows whose articleId is
     * a1.
     */
    public void clearList(@NonNull final List<String> datas) {
        if (null != datas){
            final ArrayList<MyCommentList.MyCommentListData> removeItems = new ArrayList<>();
            Flowable.fromIterable(this.datas).subscribe(new Consumer<MyCommentList.MyCommentListData>() {
                @Override
                public void accept(MyCommentList.MyCommentListData data) throws Exception {
                    if (datas.contains(data.articleId))
                        removeItems.add(data);
                }
            });
            this.datas.removeAll(removeItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by comment id instead of article id, and does nothing when either list is empty.
     */
    public void delLists(@NonNull  List<String> deleLists) {
        if (null != deleLists && deleLists.size() > 0 && datas.size() > 0){
            final ArrayList<MyCommentList.MyCommentListData> removeItems = new ArrayList<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<MyCommentList.MyCommentListData>() {
                @Override
                public void accept(MyCommentList.MyCommentListData data) throws Exception {
                    if (deleLists.contains(data.id)) {
                        removeItems.add(data);
                    }
                }
            });
            datas.removeAll(removeItems);
            notifyDataSetChanged();
        }
    }
}
