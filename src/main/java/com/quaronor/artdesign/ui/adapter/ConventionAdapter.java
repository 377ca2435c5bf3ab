/*
 * Lists conventions as full-width 16:9 cards with a cover image, title, category and time range,
 * and opens one through MeetingLogic when tapped. Rows live in datas and are deduplicated by id in
 * three ways: resetData clears and refills, inserArticleListDatas puts unseen items at the top,
 * and appendArticleList adds unseen items at the bottom. Only inserArticleListDatas and clearData
 * refresh the list themselves.
 */
package com.quaronor.artdesign.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.model.response.ConventionList;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.quaronor.artdesign.utils.UIUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConventionAdapter extends RecyclerView.Adapter<ConventionAdapter.ConventionViewHolder> {

    private HashSet<String> articleIds = new HashSet<>();
    private List<ConventionList.ConvertionListData> datas =new ArrayList<>();
    private LayoutInflater layoutInflater = null;


    @NonNull
    @Override
    public ConventionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(layoutInflater == null){
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new ConventionViewHolder(layoutInflater.inflate(R.layout.item_convention, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConventionViewHolder holder, int position) {
        holder.update(datas.get(position));
    }


    /**
     * Clears first, so a null list leaves the adapter empty. The refill goes through
     * appendArticleList against an empty list, so every item of list is added.
     */
    public void resetData(@NonNull List<ConventionList.ConvertionListData> list){
               datas.clear();
               if(list!=null){
                   appendArticleList(list);
               }
    }

    /**
     * For example, rows [A, B] and list [C, A, D] give new items [C, D], and the rows become [C,
     * D, A, B]. A list holding only existing ids changes nothing and skips the refresh.
     */
    public void inserArticleListDatas(@NonNull final List<ConventionList.ConvertionListData> list) {
        if (list != null && list.size() > 0) {
            // Ids are gathered before list is scanned, so items are checked only against rows
            // present at the start of the call.
            final Set<String> conventionIds=new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ConventionList.ConvertionListData>() {
                @Override
                public void accept(ConventionList.ConvertionListData data) throws Exception {
                    conventionIds.add(data.id);
                }
            });

            final List<ConventionList.ConvertionListData> newDatas =new ArrayList<>();
            Flowable.fromIterable(list).subscribe(new Consumer<ConventionList.ConvertionListData>() {
                @Override
                public void accept(ConventionList.ConvertionListData data) throws Exception {
                    if(!conventionIds.contains(data.id)){
                        newDatas.add(data);
                    }
                }
            });

            // new items go to the top, keeping their order
            if(newDatas.size()>0){
                for(int i=0; i<newDatas.size(); i++){
                    datas.add(i,newDatas.get(i));
                }
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Adds at the end, in list order, each item whose id is not among the rows present when the
     * call began.
     */
    public void appendArticleList(@NonNull final List<ConventionList.ConvertionListData> list) {
        if (list != null && list.size() > 0) {
            final Set<String> conventionIds=new HashSet<>();
            Flowable.fromIterable(datas).subscribe(new Consumer<ConventionList.ConvertionListData>() {
                @Override
                public void accept(ConventionList.ConvertionListData data) throws Exception {
                    conventionIds.add(data.id);
                }
            });
            Flowable.fromIterable(list).subscribe(new Consumer<ConventionList.ConvertionListData>() {
                @Override
                public void accept(ConventionList.ConvertionListData data) throws Exception {
                    if(!conventionIds.contains(data.id)){
                        datas.add(data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @ContentView(R.layout.item_convention)
    class ConventionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Context context;
        @ViewInject(R.id.tvTitle)
        AppCompatTextView tvTitle;
        @ViewInject(R.id.tvTime)
        AppCompatTextView tvTime;
        @ViewInject(R.id.tvType)
        AppCompatTextView tvType;
        @ViewInject(R.id.ivImg)
        AppCompatImageView ivImg;

        /**
         * Set in update and read by onClick.
         */
        private ConventionList.ConvertionListData data;

        public ConventionViewHolder(View view) {
            super(view);
            this.context=view.getContext();
            x.view().inject(this, view);
            view.setOnClickListener(this);
            // The card and its image are both sized to the screen width, with a height of 9/16 of
            // it. For example, 1080px wide gives 1080 * 9 / 16 = 607px high, since integer
            // division drops the half.
            ScreenUtil util = ScreenUtil.getInstance(view.getContext());
            // This relies on the item having layout params right after inflation, which inflating
            // with the parent supplies.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = util.getScreenWidth();
            lp.height = (util.getScreenWidth() * 9) / 16;

            ViewGroup.LayoutParams lpImg = ivImg.getLayoutParams();
            lpImg.width = util.getScreenWidth();
            lpImg.height = (util.getScreenWidth() * 9) / 16;

        }

        public void update(ConventionList.ConvertionListData data) {
            this.data = data;
            tvTitle.setText(this.data.title);
            tvType.setText(this.data.categoryName);
            // When either text description is empty, the range is built from the numeric start and
            // end times. Both descriptions must be present for them to be shown as given.
            if (TextUtils.isEmpty(data.startTimeDesc) || TextUtil.isEmpty(data.endTimeDesc)) {
                tvTime.setText(String.format("%1$s 至 %2$s", PhpTypeUtils.getDateTimeString(data.getStartTime()),PhpTypeUtils.getDateTimeString(data.getEndTime())));
            } else {
                tvTime.setText(String.format("%1$s 至 %2$s", data.startTimeDesc, data.endTimeDesc));
            }
            GlideApp.loadImgCenterCrop(itemView.getContext(), ivImg, data.cover);
        }

        @Override
        public void onClick(View v) {
            if(UIUtils.isFastClick()){
                return;
            }
            // Passes the id of the row bound last. Taps that the fast-click check rejects do
            // nothing.
            MeetingLogic.getConvention(data.id);
        }
    }
}
