/*
 * Holds order tickets for a RecyclerView, appends each batch as given with no duplicate check, and
 * redraws the whole list after each batch.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.TicketData;
import com.quaronor.artdesign.ui.viewholder.TicketItemViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketItemViewHolder> {
    private HashSet<String> articleIds = new HashSet<>();
    private List<TicketData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater = null;

    /**
     * A null batch is ignored; an empty one still triggers a full redraw.
     */
    public void addTicketDatas(@NonNull List<TicketData> adds) {
        if (adds != null) {
            datas.addAll(adds);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public TicketItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new TicketItemViewHolder(layoutInflater.inflate(R.layout.item_order_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TicketItemViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter what is shown
     * without any notification.
     */
    public List<TicketData> getTickets() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
