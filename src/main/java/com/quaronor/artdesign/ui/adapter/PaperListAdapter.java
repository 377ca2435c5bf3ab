/*
 * Shows paper items in a RecyclerView and keeps paperId unique through a SparseArray that mirrors
 * the list. resetData and appendList change the data without sending change notifications.
 * updatePaperCancel marks a paper Deprecated and redraws only its row. Taps go to the listener
 * handed to each PaperItemViewHolder.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.request.ExamineStatus;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.ui.viewholder.PaperItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter extends RecyclerView.Adapter<PaperItemViewHolder> {
    private List<PaperInfo> datas = new ArrayList<>();
    /**
     * Lookup from paperId to paper. Every entry in datas also has a key here, which is how
     * appendList spots repeats.
     */
    private SparseArray<PaperInfo> cacheData = new SparseArray<>(128);
    private LayoutInflater layoutInflater = null;
    private final PaperItemViewHolder.PaperItemClickedListner listner;

    public PaperListAdapter(PaperItemViewHolder.PaperItemClickedListner listner) {
        this.listner = listner;
    }

    @NonNull
    @Override
    public PaperItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new PaperItemViewHolder(layoutInflater.inflate(R.layout.item_paper, parent, false), this.listner);
    }

    @Override
    public void onBindViewHolder(@NonNull PaperItemViewHolder holder, int position) {
        holder.update(datas.get(position));
    }

    public void resetData(@NonNull List<PaperInfo> list) {
        datas.clear();
        cacheData.clear();
        if (list != null) {
            appendList(list);
        }
    }

    /**
     * Each paper is checked against the cache as soon as it is put in, so repeats inside the same
     * batch are dropped too. Example: with {3} cached, input [3, 5, 5] appends a single 5.
     */
    public void appendList(@NonNull List<PaperInfo> list) {
        if (list != null && list.size() > 0) {
            for (PaperInfo paper : list) {
                if (cacheData.get(paper.paperId) == null) {
                    cacheData.put(paper.paperId, paper);
                    datas.add(paper);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the row whose paperId matches and redraws just that row. A paper that is not in the
     * list only updates the cache.
     */
    public void updatePaperCancel(PaperInfo paperInfo) {
        if (paperInfo != null) {
            paperInfo.setExamineStatus(ExamineStatus.Deprecated);
            cacheData.put(paperInfo.paperId, paperInfo);
            int posId = -1;

            for (int i = 0, size = datas.size(); i < size; i++) {
                PaperInfo item = datas.get(i);
                if (item.paperId == paperInfo.paperId) {
                    posId = i;
                }
            }

            if (posId > -1) {
                notifyItemChanged(posId);
            }
        }
    }
}
