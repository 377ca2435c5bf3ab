/*
 * Backs a RecyclerView of message rows with a multi-select mode. A SparseArray of Boolean keyed by
 * position is shared with every MyMessageViewHolder, and each bind hands the holder the operate
 * flag and its position. getSelectListItems then walks positions 0 to size-1 and collects the rows
 * marked true. Rows are added by id, compared as strings, and removed by a list of id strings.
 * Because marks are kept by position, resetData and clearList both wipe them whenever rows move.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MyMessageList;
import com.quaronor.artdesign.ui.viewholder.MyMessageViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MessageAdapter extends RecyclerView.Adapter<MyMessageViewHolder> {
    private List<MyMessageList.MessageListData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    /**
     * Unlike a SparseBooleanArray, this map gives null for positions never set, and
     * getSelectListItems treats null as unchecked.
     */
    private SparseArray<Boolean> isChecks = new SparseArray<>();
    private boolean isOperate;

    @Override
    public @NonNull MyMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new MyMessageViewHolder(layoutInflater.inflate(R.layout.item_my_message, parent, false), isChecks);
    }

    @Override
    public void onBindViewHolder(@NonNull MyMessageViewHolder holder, int position) {
        holder.setOperater(isOperate);
        holder.update(datas.get(position), position);
    }

    public void setOperate(boolean isOperate){
        if (this.isOperate != isOperate) {
            this.isOperate = isOperate;
            // Turning operate mode off writes false at every current position; turning it on keeps
            // any marks already made.
            if (!isOperate && getItemCount() > 0){
                Flowable.range(0, getItemCount()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer pos) throws Exception {
                        isChecks.put(pos, false);
                    }
                });
            }
            // The refresh makes every visible holder rebind and so pick up the new flag.
            notifyDataSetChanged();
        }
    }

    public List<MyMessageList.MessageListData> getSelectListItems(){
        final ArrayList<MyMessageList.MessageListData> selectItems = new ArrayList<>();
        // Flowable.range emits synchronously here, so selectItems is complete by the time it is
        // returned.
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
     * A null items clears the list. The list is refreshed even when items is null or empty, and
     * the checks, kept by position, start empty.
     */
    public void resetData(List<MyMessageList.MessageListData> items) {
        datas.clear();
        isChecks.clear();
        notifyDataSetChanged();
        if (null != items) {
            appendList(items);
        }
    }

    /**
     * Adds messages whose id is not in the current rows and refreshes only when items is
     * non-empty. Ids are collected before the loop, so repeats within items are each added: with
     * current ids {1}, items [1, 2, 2] add two rows with id 2.
     */
    public void appendList(@NonNull List<MyMessageList.MessageListData> items) {
        if (null != items && items.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<MyMessageList.MessageListData>() {
                @Override
                public void accept(MyMessageList.MessageListData data) throws Exception {
                    // Ids are compared as strings, the same form that clearList matches against.
                    oldIds.add(String.valueOf(data.id));
                }
            });
            Flowable.fromIterable(items).subscribe(new Consumer<MyMessageList.MessageListData>() {
                @Override
                public void accept(MyMessageList.MessageListData data) throws Exception {
                    if (!oldIds.contains(String.valueOf(data.id))) {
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
     * The parameter shadows the field: datas here is the id list and this.datas is the adapter
     * list. Check state is cleared after removal, since the positions it is kept by shift.
     */
    public void clearList(@NonNull  final List<String> datas) {
        if (null != datas){
            final ArrayList<MyMessageList.MessageListData> removeItems = new ArrayList<>();
            Flowable.fromIterable(this.datas).subscribe(new Consumer<MyMessageList.MessageListData>() {
                @Override
                public void accept(MyMessageList.MessageListData data) throws Exception {
                    if (datas.contains(String.valueOf(data.id)))
                        removeItems.add(data);
                }
            });
            this.datas.removeAll(removeItems);
            isChecks.clear();
            notifyDataSetChanged();
        }
    }
}
