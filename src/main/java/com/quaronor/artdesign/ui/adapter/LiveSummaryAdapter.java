/*
 * Backs a RecyclerView of LiveInfo rows, keeping them in its own list plus a position-keyed check
 * map that it hands to every view holder it creates. Each bind passes the holder the current
 * operate flag, the row and its position. Rows are replaced, or extended by id without repeating
 * rows already shown, and getSelectListItems reads the check map back into the rows marked true.
 * The Flowable chains here have no scheduler, so each one runs to completion inside subscribe on
 * the calling thread before the next line runs.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.viewholder.LiveSummaryViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class LiveSummaryAdapter extends RecyclerView.Adapter<LiveSummaryViewHolder>{
    private HashSet<String> articleIds = new HashSet<>();
    private List<LiveInfo> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    private LiveSummaryViewHolder.OnLiveItemClickListener listener;
    /**
     * Check state is keyed by adapter position, not by id. The same instance goes to each holder,
     * so the marks a holder makes are what getSelectListItems reads. Positions never written read
     * as false.
     */
    private SparseBooleanArray isChecks = new SparseBooleanArray();
    /**
     * Tells rows whether to show their selection controls; it is pushed into each holder on bind.
     */
    private boolean isOperate;

    public LiveSummaryAdapter(List<LiveInfo> datas, LiveSummaryViewHolder.OnLiveItemClickListener listener) {
        // A null or empty list leaves the rows empty; the given elements are added to this
        // adapter's own list rather than the list being kept.
        if (null != datas && datas.size() > 0)
            this.datas.addAll(datas);
        this.listener = listener;
    }

    public LiveSummaryAdapter(LiveSummaryViewHolder.OnLiveItemClickListener listener) {
        this(null, listener);
    }

    @Override
    public  @NonNull LiveSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is built once from the first parent's context and reused for every later
        // holder.
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new LiveSummaryViewHolder(layoutInflater.inflate(R.layout.item_view_live_summary, parent, false), isChecks, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveSummaryViewHolder holder, int position) {
        holder.setOperater(isOperate);
        holder.update(datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void resetAdapter(List<LiveInfo> items){
        // Replaces the rows without notifying the RecyclerView; null leaves the list empty.
        datas.clear();
        if (null != items){
            datas.addAll(items);
        }
    }

    /**
     * Adds rows whose id is not among the current rows, keeping their order. Ids are gathered
     * before the loop, so a repeat inside appendItems is added each time: with current ids {a} and
     * appendItems [a, b, b], two b rows are added. Nothing is notified from here.
     */
    public void  appendArticleList(@NonNull  final List<LiveInfo> appendItems){
        if (null != appendItems && appendItems.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<LiveInfo>() {
                @Override
                public void accept(LiveInfo data) throws Exception {
                    oldIds.add(data.id);
                }
            });
            Flowable.fromIterable(appendItems).subscribe(new Consumer<LiveInfo>() {
                @Override
                public void accept(LiveInfo data) throws Exception {
                    if (!oldIds.contains(data.id)) {
                        datas.add(data);
                    }
                }
            });
        }
    }

    /**
     * Same as resetAdapter except that an empty list skips the addAll; neither method notifies.
     */
    public void resetData(List<LiveInfo> items){
        datas.clear();
        if (null != items && items.size() > 0) {
            datas.addAll(items);
        }
    }

    public void setOperate(boolean isOperate){
        if (this.isOperate != isOperate) {
            this.isOperate = isOperate;
            // Leaving operate mode writes false for every current position so old marks do not
            // show again; entering it keeps earlier marks. Passing the value already set does
            // nothing, not even a refresh.
            if (!isOperate && getItemCount() > 0){
                Flowable.range(0, getItemCount()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer pos) throws Exception {
                        isChecks.put(pos, false);
                    }
                });
            }
            notifyDataSetChanged();
        }
    }

    public List<LiveInfo> getSelectListItems(){
        final ArrayList<LiveInfo> selectItems = new ArrayList<>();
        Flowable.range(0, datas.size()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer idx) throws Exception {
                // SparseBooleanArray.get gives false for positions never set, so unset rows count
                // as unchecked.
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
     * Rows are matched by LiveInfo.id against the strings in removeLists, collected first and then
     * removed in one removeAll before the refresh.
     */
    public void clearList(final List<String> removeLists) {
        if (null != datas){
            final ArrayList<LiveInfo> removeItems = new ArrayList<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<LiveInfo>() {
                @Override
                public void accept(LiveInfo data) throws Exception {
                    if (removeLists.contains(data.id))
                        removeItems.add(data);
                }
            });
            datas.removeAll(removeItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Works like appendArticleList, including keeping repeats inside items, but also refreshes
     * once whenever items is non-empty, even when nothing new was added.
     */
    public void appendCollectList(List<LiveInfo> items) {
        if (null != items && items.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<LiveInfo>() {
                @Override
                public void accept(LiveInfo data) throws Exception {
                    oldIds.add(data.id);
                }
            });
            Flowable.fromIterable(items).subscribe(new Consumer<LiveInfo>() {
                @Override
                public void accept(LiveInfo data) throws Exception {
                    if (!oldIds.contains(data.id)) {
                        datas.add(data);
                    }
                }
            });
            notifyDataSetChanged();
        }
    }
}
