/*
 * Shows videos with an optional operate mode in which rows can be ticked. The tick flags live in
 * one SparseBooleanArray shared by the adapter and every VideoViewHolder, and each bind hands the
 * holder its position and the current mode. getSelectListItems reads the flags against current
 * positions, and clearList removes rows by id and then resets all flags. The append and reset
 * methods differ in whether they filter by id and whether they notify the RecyclerView.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.viewholder.VideoViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    private HashSet<String> articleIds = new HashSet<>();
    private List<VideoInfo> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    /**
     * Operate mode is applied to each holder at bind time, so a change needs a redraw to show.
     */
    private boolean isOperate;
    /**
     * Check flags are keyed by adapter position, not by video id. Removing or inserting rows
     * shifts which video a flag refers to, so clearList clears them.
     */
    private SparseBooleanArray isChecks = new SparseBooleanArray();
    private VideoViewHolder.OnVideoItemClickListener listener;

    public VideoAdapter(List<VideoInfo> infos, VideoViewHolder.OnVideoItemClickListener listener) {
        if (infos != null && infos.size() > 0) {
            this.datas.addAll(infos);
        }
        this.listener = listener;
    }

    public VideoAdapter(VideoViewHolder.OnVideoItemClickListener listener) {
        this(null,listener);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        // The same flag array is passed to every holder, so ticks made in a row are visible to
        // getSelectListItems.
        return new VideoViewHolder(layoutInflater.inflate(R.layout.item_view_video, parent, false), isChecks, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.setOperater(isOperate);
        holder.update(datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Replaces the data without sending any change notification.
     */
    public void resetAdapter(List<VideoInfo> infos) {
        this.datas.clear();
        if (infos != null) {
            datas.addAll(infos);
        }
    }

    /**
     * Appends videos whose id was not in the list before the call and sends no notification. Ids
     * within the same incoming batch are not checked against each other.
     */
    public void appendArticleList(List<VideoInfo> infos) {
        if (infos != null && infos.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<VideoInfo>() {
                @Override
                public void accept(VideoInfo info) throws Exception {
                    oldIds.add(info.id);
                }
            });

            Flowable.fromIterable(infos).subscribe(new Consumer<VideoInfo>() {
                @Override
                public void accept(VideoInfo info) throws Exception {
                    if (!oldIds.contains(info.id)) {
                        VideoAdapter.this.datas.add(info);
                    }
                }
            });
        }
    }

    /**
     * Behaves like resetAdapter and also sends no change notification.
     */
    public void resetData(List<VideoInfo> infos) {
        datas.clear();
        if (infos != null && infos.size() > 0) {
            datas.addAll(infos);
        }
    }

    /**
     * Leaving operate mode sets the flag at every current position to false, so no ticks carry
     * into the next session. Any change of mode redraws all rows so the holders pick up the new
     * mode.
     */
    public void setOperate(boolean operate) {
        if (isOperate != operate) {
            isOperate = operate;
            if (!isOperate && getItemCount() > 0) {
                Flowable.range(0, getItemCount()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        isChecks.put(integer, false);
                    }
                });
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Walks positions 0 to size-1 and keeps the rows whose flag is true. Example: flags {0: true,
     * 2: true} over five rows return rows 0 and 2, in that order.
     */
    public List<VideoInfo> getSelectListItems() {
        final List<VideoInfo> results = new ArrayList<>();
        Flowable.range(0, datas.size()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // SparseBooleanArray.get returns a primitive boolean that is false for unset keys,
                // so positions never ticked read as not selected.
                Boolean isChecked = isChecks.get(integer);
                LogUtil.d(String.format("%1$s %2$s", integer, isChecked));
                if (isChecked != null && isChecked) {
                    results.add(datas.get(integer));
                }
            }
        });
        return results;

    }

    /**
     * Removes every video whose id is in removeLists and then redraws the whole list.
     */
    public void clearList(final List<String> removeLists) {
        if (this.datas != null) {
            final List<VideoInfo> removeItems = new ArrayList<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<VideoInfo>() {
                @Override
                public void accept(VideoInfo info) throws Exception {
                    if (removeLists.contains(info.id)) {
                        removeItems.add(info);
                    }
                }
            });

            datas.removeAll(removeItems);
            isChecks.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Works like appendArticleList but redraws the list whenever the incoming batch is non-empty,
     * even if every item was already present.
     */
    public void appendCollectList(List<VideoInfo> infos) {
        if (infos != null && infos.size() > 0) {
            final HashSet<String> oldIds = new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<VideoInfo>() {
                @Override
                public void accept(VideoInfo info) throws Exception {
                    oldIds.add(info.id);
                }
            });

            Flowable.fromIterable(infos).subscribe(new Consumer<VideoInfo>() {
                @Override
                public void accept(VideoInfo info) throws Exception {
                    if (!oldIds.contains(info.id)) {
                        VideoAdapter.this.datas.add(info);
                    }
                }
            });
            notifyDataSetChanged();
        }

    }
}
