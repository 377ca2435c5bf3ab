/*
 * Shows a list of search strings, one text row each, and passes a tapped row's string to the
 * OnHistorySearchClickListner.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;

import java.util.List;

public class HistorySearhAdapter extends RecyclerView.Adapter<HistorySearhAdapter.HistorySearchViewHolder> {

    /**
     * May be null, in which case getItemCount is 0 and no row is bound.
     */
    private final List<String> datas;
    private LayoutInflater mLayoutInflater;
    private final OnHistorySearchClickListner listener;

    public HistorySearhAdapter(@Nullable List<String> datas, OnHistorySearchClickListner lister) {
        this.datas = datas;
        this.listener = lister;
    }

    @NonNull
    @Override
    public HistorySearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View itemRoot = mLayoutInflater.inflate(R.layout.item_history_search, parent, false);
        return new HistorySearchViewHolder(itemRoot);
    }

    @Override
    public void onBindViewHolder(@NonNull HistorySearchViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class HistorySearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvText;
        /**
         * The string bound last, which a click passes on; rebinding a recycled holder replaces it.
         */
        String data;

        public HistorySearchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The whole item view is cast, so the root of item_history_search must be an
            // AppCompatTextView or construction throws ClassCastException.
            tvText = (AppCompatTextView) itemView;
        }

        void update(String data) {
            this.data = data;
            tvText.setText(data);
        }

        @Override
        public void onClick(View v) {
            // Calls the listener given to the adapter's constructor with this row's string.
            listener.onClick(data);
        }
    }

    public interface OnHistorySearchClickListner {
        void onClick(String data);
    }
}
