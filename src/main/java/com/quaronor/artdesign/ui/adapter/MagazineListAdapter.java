/*
 * Backs a RecyclerView of MagazineInfo rows, binding each to a MagazineItemViewHolder. A
 * SparseArray keyed by getId() mirrors the list so that appends skip any magazine already shown;
 * resetData clears both before refilling, which keeps them in step. Neither resetData nor
 * appendList notifies the RecyclerView.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.ui.viewholder.MagazineItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MagazineListAdapter extends RecyclerView.Adapter<MagazineItemViewHolder> {
    private List<MagazineInfo> datas = new ArrayList<>();
    /**
     * Index of the id of every row in datas; 128 is only its starting capacity.
     */
    private SparseArray<MagazineInfo> cacheData = new SparseArray<>(128);
    private LayoutInflater layoutInflater = null;

    @Override
    public  @NonNull MagazineItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new MagazineItemViewHolder(layoutInflater.inflate(R.layout.item_magazine_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineItemViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    public void resetData(@NonNull List<MagazineInfo> items) {
        datas.clear();
        cacheData.clear();
        if(null != items) appendList(items);
    }

    public void appendList(@NonNull List<MagazineInfo> items){
        if (null != items && items.size() > 0) {
            for (MagazineInfo data: items) {
                // The index is updated inside the loop, so repeats within one batch are dropped
                // too: with id 3 shown, appending [3, 5, 5] adds a single 5.
                if (cacheData.get(data.getId()) == null) {
                    cacheData.put(data.getId(), data);
                    datas.add(data);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
