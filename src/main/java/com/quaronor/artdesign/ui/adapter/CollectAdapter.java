/*
 * Backs a RecyclerView of favorite articles that can switch into an edit mode where rows are
 * checked for removal. Rows live in datas, and check marks live in isChecks keyed by position.
 * That same SparseArray is handed to every MyFavoriteViewHolder, so the holders and the adapter
 * read one shared map. setOperate toggles the mode and rebinds, getSelectListItems turns the
 * checks back into rows, appendCollectList adds pages without repeating an articleId, and
 * clearList drops rows by id. The Flowable loops run with no scheduler, so each one finishes on
 * the calling thread before the method goes on.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.viewholder.MyFavoriteViewHolder;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.LogUtil;

public class CollectAdapter extends RecyclerView.Adapter<MyFavoriteViewHolder> {

    private boolean isOperate;
    private List<ArticleList.ArticleListData> datas =new ArrayList<>();
    private LayoutInflater layoutInflater = null;
    /**
     * Check state is kept by adapter position, not by article. A position with no entry counts as
     * unchecked in getSelectListItems.
     */
    private SparseArray<Boolean> isChecks = new SparseArray<>();


    @NonNull
    @Override
    public MyFavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(layoutInflater == null){
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        // The holder receives the isChecks map itself, so checks it records there are what
        // getSelectListItems later reads.
        return new MyFavoriteViewHolder(layoutInflater.inflate(R.layout.item_myfavorite, parent, false),isChecks);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFavoriteViewHolder holder, int position) {
        // The mode is set before update, so every rebind triggered by setOperate shows the row in
        // the current mode.
        holder.setOperater(isOperate);
        holder.update(datas.get(position),position);
    }

    public void setOperate(boolean operate) {
        // Only a real change of mode resets checks and rebinds; calling with the current value
        // does nothing.
        if(isOperate != operate) {
            isOperate = operate;
            if(!isOperate&&getItemCount()>0){
                // leaving edit mode: uncheck every position
                Flowable.range(0,getItemCount()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        isChecks.put(integer,false);
                    }
                });
            }
            // Rebinding every row pushes the new mode into each visible holder through
            // onBindViewHolder.
            notifyDataSetChanged();
        }
    }
    public List<ArticleList.ArticleListData> getSelectListItems(){
        final List<ArticleList.ArticleListData> results = new ArrayList<>();
        // Walks positions 0 to size-1 in order, so results keep list order. For example, with
        // three rows and isChecks {1:true, 2:false}, only the row at position 1 is returned.
        Flowable.range(0,datas.size()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                Boolean isCheck = isChecks.get(integer);
                LogUtil.d(String.format("%1$s %2$s",integer,isCheck));
                if(isCheck!=null &&  isCheck){
                results.add(datas.get(integer));
                }
            }
        });
        return results;
    }
    public void appendCollectList(@NonNull List<ArticleList.ArticleListData> list) {
        if (list != null && list.size() > 0) {
            // Ids already shown are gathered first, so an incoming row whose articleId is present
            // is skipped and the existing row keeps its place.
            final Set<String> oldIds =new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    oldIds.add(data.articleId);
                }
            });
            Flowable.fromIterable(list).subscribe(new Consumer<ArticleList.ArticleListData>() {
                @Override
                public void accept(ArticleList.ArticleListData data) throws Exception {
                    if(!oldIds.contains(data.articleId)){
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
     * The parameter shadows the field, so the rows are reached through this.datas. Matches are
     * collected first and removed afterwards, because removing while iterating the same list would
     * throw ConcurrentModificationException. The checks are cleared, since the positions they are
     * kept by shift.
     */
    public void clearList(@NonNull final List<String> datas) {
            if(datas!=null) {

                final List<ArticleList.ArticleListData> removeItems = new ArrayList<>();
                Flowable.fromIterable(this.datas).subscribe(new Consumer<ArticleList.ArticleListData>() {
                    @Override
                    public void accept(ArticleList.ArticleListData data) throws Exception {
                        if(datas.contains(data.articleId)){
                            removeItems.add(data);
                        }
                    }
                });
                this.datas.removeAll(removeItems);
                isChecks.clear();
                notifyDataSetChanged();
            }
    }

}
