/*
 * Shows an article's or video's comments, each row with author, avatar, like count, text and time,
 * plus like and reply buttons. addAll merges a new page into datas, skipping comments whose id is
 * already present. The holder handles taps. A like is first checked against CommentOpCache for the
 * current user, then sent through CommentLogic, and it is recorded in the cache only after the
 * server reports success. A reply hands the bound comment to the hosting detail activity. Toasts
 * appear only when the row sits in a BaseActivity.
 */
package com.quaronor.artdesign.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.cache.CommentOpCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.CommentLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.BaseActivity;
import com.quaronor.artdesign.ui.activitys.VideoDetailActivity;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHodler> {

    private List<CommentList.CommentData> datas = new ArrayList<>();
    private LayoutInflater layoutInflater;


    @NonNull
    @Override
    public CommentViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(layoutInflater == null){
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new CommentViewHodler(layoutInflater.inflate(R.layout.item_comment, parent, false));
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
     * Appends only comments whose id is not yet in the list, keeping the page's order. The list is
     * refreshed only if at least one comment was added, so a page made entirely of repeats causes
     * no rebind.
     */
    public void addAll(@NonNull List<CommentList.CommentData> list) {
        if(list!=null & list.size()>0){
            // Ids are kept in a list, so each incoming comment is matched by a linear scan of the
            // existing ids.
            final List<String> oldDatas = new ArrayList<>();
            Flowable.fromIterable(datas)
                    .subscribe(new Consumer<CommentList.CommentData>() {
                @Override
                public void accept(CommentList.CommentData commentData) throws Exception {
                    oldDatas.add(commentData.id);
                }
            });

            final List<CommentList.CommentData> newDatas = new ArrayList<>();
            Flowable.fromIterable(list).subscribe(new Consumer<CommentList.CommentData>() {
                @Override
                public void accept(CommentList.CommentData commentData) throws Exception {
                    if(!oldDatas.contains(commentData.id)){
                        newDatas.add(commentData);
                    }
                }
            });

            if(newDatas.size()>0){
                datas.addAll(newDatas);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Views are filled by xUtils injection in the constructor. commentListData is the comment
     * bound last, and it is what both buttons act on.
     */
    @ContentView(R.layout.item_comment)
    class CommentViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener{
        @ViewInject(R.id.btnAnswer)
        AppCompatTextView btnAnswer;
        @ViewInject(R.id.btnZan)
        LinearLayout btnZan;
        @ViewInject(R.id.ivUserAvatar)
        CircleImageView ivUserAvatar;
        @ViewInject(R.id.tvComment)
        AppCompatTextView tvComment;
        @ViewInject(R.id.tvLikeNum)
        AppCompatTextView tvLikeNum;
        @ViewInject(R.id.tvTime)
        AppCompatTextView tvTime;
        @ViewInject(R.id.tvUserName)
        AppCompatTextView tvUserName;
        CommentList.CommentData commentListData;

        public CommentViewHodler(View view) {
            super(view);
            // Injection must run before the listeners are set, since it is what fills the button
            // fields.
            x.view().inject(this, view);
            btnZan.setOnClickListener(this);
            btnAnswer.setOnClickListener(this);
        }


        /**
         * The message is dropped without notice when the row's context is not a BaseActivity.
         */
        private void showToast(CharSequence text){

            Context context = itemView.getContext();
            if(context!=null){
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).showToast(text);
                }
            }
        }
        @Override
        public void onClick(View v) {

            // Taps that UIUtils.isFastClick reports are ignored for both buttons.
            if(UIUtils.isFastClick()){
                return;
            }

            switch (v.getId()){
                case R.id.btnZan:
                                   // A like is refused locally, without contacting the server,
                                   // when the cache already marks this comment as liked by the
                                   // current uid.
                                   if(!CommentOpCache.isZan(UserContext.getUid(),commentListData.id)){
                                       // checkLogin decides using the view's context; when it
                                       // returns false, no request is sent.
                                       if(UserContextBusiness.checkLogin(v.getContext())) {
                                           // The id is kept from the tap, since the row may be
                                           // bound to another comment before the answer comes.
                                           final String commentId = commentListData.id;
                                           CommentLogic.zanComment(commentId, new ObjectResultCallback<Void>(Void.class) {
                                               @Override
                                               public void onObjectSuccess(Result<Void> result) {

                                                   // The cache is written only on success, so a failed
                                                   // request leaves the comment open for another like
                                                   // attempt.
                                                   if (result.isSuccess()) {
                                                       CommentOpCache.setZan(UserContext.getUid(), commentId, true);
                                                       showToast("点赞成功");
                                                   } else {
                                                       showToast("点赞失败");
                                                   }
                                               }
                                           });
                                       }
                                   }else{
                                       showToast("您已点赞过该评论");
                                   }
                    break;
                case R.id.btnAnswer:
                                   // The row's context is an ArticleDetailActivity or a
                                   // VideoDetailActivity.
                                   if(UserContextBusiness.checkLogin(v.getContext())) {
                                       // The video screen takes only the comment, while the
                                       // article screen gets null as its first argument and the
                                       // comment as its second.
                                       if (v.getContext() instanceof VideoDetailActivity) {
                                           ((VideoDetailActivity) v.getContext()).comment(commentListData);
                                       } else {
                                           ((ArticleDetailActivity) v.getContext()).comment(null,commentListData);
                                       }
                                   }
                    break;
            }
        }

        public void update(CommentList.CommentData commentListData) {
            this.commentListData = commentListData;

            // An empty or null username falls back to a fixed placeholder name.
            if(!TextUtils.isEmpty(commentListData.username)){
                tvUserName.setText(commentListData.username);
            }else{
                tvUserName.setText("佚名");
            }

             GlideApp.loadUserAvantar(itemView.getContext(),ivUserAvatar,commentListData.headimg);

              // Counts map to text as follows: 0 gives the plain label, 1 to 9999 give a bracketed
              // number such as (42), and larger counts give the capped (10000+).
              int likeNum = commentListData.getZanNum();
              if(likeNum == 0){
                  tvLikeNum.setText("赞");
              }else if(likeNum > 0 && likeNum < 10000){
                  tvLikeNum.setText(String.format("(%1$s)",likeNum));
              }else{
                  // The format string has no placeholder, so likeNum is ignored and the text is
                  // always the cap.
                  tvLikeNum.setText(String.format("(10000+)",likeNum));
              }
              tvComment.setText(String.format("%1$s",commentListData.content));
              tvTime.setText(commentListData.createTimeDesc);
        }
    }
}
