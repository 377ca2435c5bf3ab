/*
 * Backs a RecyclerView of MagazineOrder rows shown by MagazineOrderItemViewHolder. Rows live in a
 * list, and a SparseArray keyed by getId() records which ids are in it, so appendList adds each
 * order at most once. resetData empties both and reuses appendList to refill them. No method here
 * calls notifyDataSetChanged.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MagazineOrder;
import com.quaronor.artdesign.ui.viewholder.MagazineOrderItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MagazineOrderListAdapter extends RecyclerView.Adapter<MagazineOrderItemViewHolder> {
    private List<MagazineOrder> datas = new ArrayList<>();
    /**
     * Must hold exactly the ids in datas. Clearing one without the other would either block ids
     * that are no longer shown or let repeats in.
     */
    private SparseArray<MagazineOrder> cacheData = new SparseArray<>(128);
    private LayoutInflater layoutInflater = null;

    @Override
    public  @NonNull
    MagazineOrderItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == layoutInflater)
            layoutInflater = LayoutInflater.from(parent.getContext());
        return new MagazineOrderItemViewHolder(layoutInflater.inflate(R.layout.item_magazine_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineOrderItemViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    public void resetData(@NonNull List<MagazineOrder> items) {
        datas.clear();
        cacheData.clear();
        if(null != items) appendList(items);
    }

    public void appendList(@NonNull List<MagazineOrder> items){
        if (null != items && items.size() > 0) {
            for (MagazineOrder data: items) {
                // The id is checked and recorded in the same pass, so the first occurrence wins:
                // appending [7, 7, 9] to an empty list yields rows 7 and 9.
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
