/*
 * Shows live-stream comments as single colored lines, with a ban button that appears only when the
 * adapter is built for an admin. addAll appends comments in arrival order and uses cacheDatas,
 * keyed by the integer id, to tell which ids have already been seen. The holder stretches each
 * item to the screen width less 40dp once it has layout params. It forwards a ban tap to the
 * LiveItemClickListener given at construction.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.ui.viewholder.LiveDetailViewHodler;
import com.quaronor.artdesign.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentLiveAdapter extends RecyclerView.Adapter<CommentLiveAdapter.CommentViewHodler> {

    private List<CommentList.CommentData> datas = new ArrayList<>();
    /**
     * Index of every comment seen, keyed by getId(); it decides whether a comment is new. A repeat
     * replaces its entry here, while the row in datas keeps the first object.
     */
    private SparseArray<CommentList.CommentData> cacheDatas = new SparseArray<>();
    private LayoutInflater layoutInflater;
    private final LiveDetailViewHodler.LiveItemClickListener listener;
    /**
     * Read by each holder when it is created, so it sets the button visibility for every holder
     * made from this adapter.
     */
    private boolean isAdmin;

    public CommentLiveAdapter(boolean isAdmin,LiveDetailViewHodler.LiveItemClickListener listener) {
        this.isAdmin = isAdmin;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommentViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(layoutInflater == null){
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new CommentViewHodler(layoutInflater.inflate(R.layout.item_comment_live, null),listener);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHodler hodler, int position) {
        hodler.update(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * For example, with ids 1 and 2 shown, a page of 2 and 3 appends only 3 and refreshes once. A
     * page of 1 and 2 changes nothing, and no refresh happens.
     */
    public void addAll(@NonNull List<CommentList.CommentData> list) {
        boolean isChange = false;
        if(list!=null & list.size()>0){

            for(CommentList.CommentData commentData:list){

                if(cacheDatas.get(commentData.getId())==null){
                    datas.add(commentData);
                    isChange = true;
                }
                cacheDatas.put(commentData.getId(),commentData);
            }
        }

        if(isChange) {
            notifyDataSetChanged();
        }
    }

    @ContentView(R.layout.item_comment_live)
    class CommentViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener{
        @ViewInject(R.id.tvComment)
        AppCompatTextView tvComment;
        LiveDetailViewHodler.LiveItemClickListener listener;
        CommentList.CommentData commentListData;
        @ViewInject(R.id.btnDelete)
        AppCompatImageView btnDelete;
        @ViewInject(R.id.tvDelete)
        AppCompatTextView tvDelete;

        public CommentViewHodler(View view,LiveDetailViewHodler.LiveItemClickListener listener) {
            super(view);
            this.listener = listener;
            x.view().inject(this, view);
            // Visibility is fixed per holder here rather than per bind, since it depends only on
            // isAdmin; the text label follows the button.
            btnDelete.setVisibility(isAdmin?View.VISIBLE:View.GONE);
            tvDelete.setVisibility(btnDelete.getVisibility());
            btnDelete.setOnClickListener(this);
            // widen the item to the screen width minus 40dp once layout params exist
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw( ) {

                    // Layout params are null until the view is attached, so the listener stays
                    // registered and retries on each pre-draw until they exist, then removes
                    // itself.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if(layoutParams!=null){
                        // For example, a 1080px screen at density 3 gives 1080 - 120 = 960px.
                        int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(40f);
                        layoutParams.width = width;
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    // Returning false cancels each drawing pass this listener sees, including the
                    // one in which the width is set.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(UIUtils.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.btnDelete:
                    LogUtil.d("禁言点击事件");
                    // The comment passed is the one bound last, so the ban targets whichever
                    // comment the row shows now.
                    listener.banUser(commentListData);
                    break;
                    default:
                        break;
            }

        }

        public void update(CommentList.CommentData commentListData) {
            this.commentListData = commentListData;
            // The user's name and text are escaped, so they show as typed and add no markup.
            tvComment.setText(Html.fromHtml(String.format("<font color='#2f5b8b'>%1$s</font> <font color='#333333'>%2$s</font>",TextUtils.htmlEncode(String.valueOf(commentListData.username)),TextUtils.htmlEncode(String.valueOf(commentListData.content))  )));
        }
    }
}
