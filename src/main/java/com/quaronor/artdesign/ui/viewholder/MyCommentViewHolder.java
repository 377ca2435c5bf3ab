/*
 * Binds one row in the user's own comment list: the commenter's avatar, name, time and content. In
 * operate mode the row shows a checkbox whose state is kept in a shared `SparseArray` keyed by
 * adapter position. Check changes and restored checks are reported to the hosting context when it
 * implements `OnMyCommentChangedListner`. A tap on the row passes the comment's article id to
 * `ArticleLogic.getArticle`. Binding goes through the two-argument `update`, and `setOperater`
 * must be called before it for the check state to be restored.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.MyCommentList;
import com.quaronor.artdesign.utils.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_mycomment)
public class MyCommentViewHolder extends ArtcViewHolder implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    @ViewInject(R.id.ivUserAvatar)
    CircleImageView ivUserAvantar;
    @ViewInject(R.id.tvUserName)
    AppCompatTextView tvUserName;
    @ViewInject(R.id.tvCommentExtra)
    AppCompatTextView tvCommentExtra;
    @ViewInject(R.id.tvCommentContent)
    AppCompatTextView tvCommentContent;

    @ViewInject(R.id.llArticle)
    LinearLayout llArticle;
    @ViewInject(R.id.ivArticleImg)
    AppCompatImageView ivArticleImg;
    @ViewInject(R.id.tvArticleTitle)
    AppCompatTextView tvArticleTitle;
    @ViewInject(R.id.tvArticleExtra)
    AppCompatTextView tvArticleExtra;

    /**
     * Set by the two-argument `update`; the click and check handlers read it.
     */
    MyCommentList.MyCommentListData data;

    private boolean isOperate;
    private int position;
    /**
     * Handed in by the creator; the same array is written here and read back on rebind, so check
     * states survive recycling.
     */
    private SparseArray<Boolean> isChecks;

    public MyCommentViewHolder(View itemView, SparseArray<Boolean> isChecks) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.isChecks = isChecks;
    }

    /**
     * Required by `ArtcViewHolder`. It binds nothing, so rows must be bound through `update(data,
     * position)`.
     */
    @Override
    public void update(ArticleList.ArticleListData data) {

    }

    public void update(MyCommentList.MyCommentListData data, int position) {
        this.data = data;
        this.position = position;
        tvUserName.setText(data.username);
        tvCommentContent.setText(data.content);
        tvCommentExtra.setText(data.createTimeDesc);

        // The avatar is loaded through the project's avatar helper on every bind.
        GlideApp.loadUserAvantar(itemView.getContext(), ivUserAvantar, data.headimg);

        // Restores the saved check (null becomes unchecked) and tells the context about this row.
        // A `setChecked` call that changes the box also runs `onCheckedChanged`, which notifies
        // the context again.
        if (isOperate) {
            Boolean checked = isChecks.get(position);
            boolean isCheck = checked != null ? checked : false;
            cbCheck.setChecked(isCheck);
            if (itemView.getContext() instanceof OnMyCommentChangedListner) {
                ((OnMyCommentChangedListner) itemView.getContext()).onCheckChagne(position, data);
            }
        }
    }

    public void setOperater(boolean isOper) {
        isOperate = isOper;
        cbCheck.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Throws if a tap arrives before `update` has set `data`.
        ArticleLogic.getArticle(data.articleId);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isOperate) {
            // Stores the new state under the row's current position; outside operate mode, changes
            // are not recorded.
            isChecks.put(position, isChecked);
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.articleId, isChecked ? "" : "取消", position));
            if (itemView.getContext() instanceof OnMyCommentChangedListner) {
                ((OnMyCommentChangedListner) itemView.getContext()).onCheckChagne(position, data);
            }
        }
    }

    /**
     * Implemented by the hosting context; it is looked up by an `instanceof` check on
     * `itemView.getContext()`, not passed in.
     */
    public interface OnMyCommentChangedListner {
        void onCheckChagne(int position, MyCommentList.MyCommentListData data);
    }
}
