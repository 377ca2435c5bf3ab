/*
 * Shows a live session as a header row followed by its content items. Position 0 is always the
 * header, bound to the LiveInfo given at construction, and content item i sits at adapter position
 * i+1, which is why binding subtracts one and the update and delete methods add one. Content
 * arrives page by page through updateData, which hands each page to addAll; addAll skips ids
 * already seen, using cacheData, while updateLiveContent and deleteItem find items by contentId.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.LiveConentList;
import com.quaronor.artdesign.http.model.response.LiveConentList.LiveContentBean;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.viewholder.LiveDetailTitleViewHodler;
import com.quaronor.artdesign.ui.viewholder.LiveDetailViewHodler;
import com.quaronor.artdesign.ui.viewholder.LiveDetailViewHodler.LiveItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场管理界面的recyclerview适配器
 */

public class LiveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveContentBean> datas = new ArrayList<>();
    /**
     * Content items keyed by getId(); addAll uses it to tell new items from ones already listed.
     */
    private SparseArray<LiveContentBean> cacheData = new SparseArray<>();
    private LayoutInflater layoutInflater;

    private final int TYPE_INFO = 1;
    private final int TYPE_CONTENT = 2;

    private final LiveInfo liveInfo;
    private LiveItemClickListener listener;

    private boolean isAdmin;

    public LiveDetailAdapter(LiveInfo liveInfo, boolean isAdmin, LiveItemClickListener listener) {
        this.isAdmin = isAdmin;
        this.liveInfo = liveInfo;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case TYPE_INFO:
                View inflate = layoutInflater.inflate(R.layout.item_live_detail_title, parent, false);
                return new LiveDetailTitleViewHodler(inflate);
            case TYPE_CONTENT:
            default:
                View content = layoutInflater.inflate(R.layout.item_live_detail, parent, false);
                return new LiveDetailViewHodler(content, isAdmin, listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the header; any other position p binds datas[p-1] and passes p on as
        // its adapter position.
        if (holder instanceof LiveDetailViewHodler) {
            ((LiveDetailViewHodler) holder).update(datas.get(position - 1), position);
        } else if (holder instanceof LiveDetailTitleViewHodler) {
            ((LiveDetailTitleViewHodler) holder).update(liveInfo);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the content count because of the header, so the header row shows even when
        // there is no content.
        return datas.size() + 1;
    }

    public void addAll(@NonNull List<LiveContentBean> list) {
        if (list != null && list.size() > 0) {
            boolean needDataUpdate = false;
            for (LiveContentBean item : list) {
                // An item whose id is already cached is not added again, but its cache entry is
                // still replaced with the newer object, while the list keeps the first one.
                if (cacheData.get(item.getId()) == null) {
                    datas.add(item);
                    needDataUpdate = true;
                }
                cacheData.put(item.getId(), item);
            }
            // Notifies only when at least one new item was appended.
            if (needDataUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A refresh replaces the shown content with the page; any other page is added after it.
     *
     * @return the page's content, or null when no page came
     */
    public List<LiveContentBean> updateData(boolean refresh, LiveConentList data) {
        // On refresh the list and cache are emptied first, so every item of the new page counts as
        // new; a refresh with null data leaves the list as it is.
        if (refresh && data != null) {
            datas.clear();
            cacheData.clear();
            notifyDataSetChanged();
        }
        // With null data, addAll receives null and returns without change.
        List<LiveContentBean> list = data == null ? null : data.liveContentList;
        addAll(list);
        return list;
    }

    /**
     * 更新内容数据
     *
     * @return 最后显示界面的老的item的索引位置
     */
    public int updateLiveContent(LiveContentBean liveContentBean) {
        if (this.datas != null) {
            LiveContentBean oldBean;
            int size = this.datas.size();
            for (int position = 0; position < size; position++) {
                oldBean = this.datas.get(position);
                // The match is replaced in place. Worked: a match at list index 2 returns 3, its
                // adapter position; the method returns -1 when nothing matches.
                if (oldBean.contentId.equals(liveContentBean.contentId)) {
                    this.datas.remove(oldBean);
                    this.datas.add(position, liveContentBean);
                    return position + 1;
                }
            }
        }
        return -1;
    }

    public void deleteItem(LiveContentBean liveContentBean) {
        if (liveContentBean != null) {
            LiveContentBean oldBean = null;
            int size = this.datas.size();
            int index = -1;
            for (int position = 0; position < size; position++) {
                oldBean = this.datas.get(position);
                if (liveContentBean.contentId.equals(oldBean.contentId)) {
                    index = position;
                    break;
                }
            }
            // The removal is reported at index+1 to account for the header row.
            if (index > -1) {
                this.datas.remove(oldBean);
                notifyItemRemoved(index + 1);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_INFO : TYPE_CONTENT;
    }
}
