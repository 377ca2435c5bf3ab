/*
 * Holds the media files picked for a live post, plus a trailing default item, and shows them in a
 * RecyclerView. The default item sits at the end while there is room: add inserts files before it
 * and drops it once the limit is reached, and remove puts it back. addAll skips files whose
 * hashCode is already in cacheDatas. getAllDatas returns a copy without the default item.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder.LivePublishClickedListener;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.Collection;

import org.xutils.common.util.LogUtil;

public class LivePublishAdapter extends RecyclerView.Adapter<LivePublishViewHolder> {
    private ArrayList<AlbumFile> allDatas = new ArrayList<>();
    private SparseArray<AlbumFile> cacheDatas = new SparseArray<>();

    private LayoutInflater layoutInflater;
    private int maxSize;
    private LIVE_PUBLISH_TYPE type;
    private LivePublishClickedListener listener;

    public int getMaxSize() {
        return maxSize;
    }

    public LivePublishAdapter(LIVE_PUBLISH_TYPE type, LivePublishClickedListener listener) {
        this.type = type;
        // VIDEO allows one file; any other type allows nine.
        switch (type) {
            case VIDEO:
                maxSize = 1;
                break;
            default:
                maxSize = 9;
        }
        this.listener = listener;
        // The list starts out holding only the default item.
        allDatas.add(LivePublishViewHolder.TYPE_DEFAULT_ITEM);
    }

    @NonNull
    @Override
    public LivePublishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View inflate = layoutInflater.inflate(R.layout.item_view_live_publish, parent, false);
        return new LivePublishViewHolder(inflate, type, this, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull LivePublishViewHolder holder, int position) {
        holder.update(allDatas.get(position));
    }

    public ArrayList<AlbumFile> getAllDatas() {
        ArrayList<AlbumFile> albumFiles = new ArrayList<>(allDatas);
        albumFiles.remove(LivePublishViewHolder.TYPE_DEFAULT_ITEM);
        return albumFiles;
    }

    @Override
    public int getItemCount() {
        return allDatas.size();
    }

    public void add(AlbumFile albumFile) {
        // Worked with maxSize 9: files go in before the last element, the default item, until the
        // list holds 8 files plus it; the ninth file is inserted and the default item removed,
        // leaving 9 files, and any further add is only logged. With VIDEO, maxSize 1, the first
        // add replaces the default item right away.
        if (allDatas.size() < maxSize) {
            allDatas.add(allDatas.size() - 1, albumFile);
        } else if (hasDefaultItem()) { //如果已经达到包含上+1的位置时
            allDatas.add(allDatas.size() - 1, albumFile);
            allDatas.remove(allDatas.size() - 1);
        } else {
            LogUtil.d("已经达到上限，不允许继续添加，需要删除之前的数据");
        }
    }

    private boolean hasDefaultItem() {
        return allDatas.contains(LivePublishViewHolder.TYPE_DEFAULT_ITEM);
    }

    public void remove(AlbumFile albumFile) {
        allDatas.remove(albumFile);
        // The cache entry is dropped too, so the same file can be added again through addAll.
        cacheDatas.remove(albumFile.hashCode());
        if (!hasDefaultItem()) {
            allDatas.add(LivePublishViewHolder.TYPE_DEFAULT_ITEM);
        }
    }

    public void addAll(Collection<? extends AlbumFile> datas) {
        if (datas == null || datas.size() <= 0) return;
        for (AlbumFile item : datas) {
            // Duplicates are detected by hashCode alone.
            if (cacheDatas.get(item.hashCode()) == null) {
                add(item);
                cacheDatas.put(item.hashCode(), item);
            }
        }
    }
}
