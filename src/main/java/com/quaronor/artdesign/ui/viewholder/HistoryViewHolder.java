/*
 * Binds an article row of the favorites list, with an optional checkbox for batch selection. Check
 * states live in the SparseArray passed in by the owner and keyed by adapter position, so they
 * survive view recycling. setOperater turns selection mode on or off and must be called before
 * update for a stored state to be restored. In selection mode, each check change is written to
 * that array and reported to the hosting Context if it implements OnHistoryCheckChangedListner.
 * Tapping the row calls ArticleLogic.getArticle with the article id.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.utils.GlideApp;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_myfavorite)
public class HistoryViewHolder extends ArtcViewHolder implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;
    @ViewInject(R.id.tvAuthorTime)
    AppCompatTextView tvAuthorTime;
    @ViewInject(R.id.tvComment)
    AppCompatTextView tvComment;
    ArticleList.ArticleListData data;
    private int position;
    private boolean isOperate;
    /**
     * Shared with the owner and with other holders; a missing entry counts as unchecked.
     */
    private SparseArray<Boolean> isChecks;

    public HistoryViewHolder(View itemView, SparseArray<Boolean> isChecks) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.isChecks = isChecks;
    }

    @Override
    public void update(ArticleList.ArticleListData data) {
    }

    public void update(ArticleList.ArticleListData data, int position) {
        this.data = data;
        // The position is stored before the checkbox is set, so any listener call that setChecked
        // fires writes to this row's entry and not to the one the recycled holder showed before.
        this.position = position;
        tvTitle.setText(data.title);
        tvAuthorName.setText(data.author);
        tvAuthorTime.setText(data.publishTimeDesc);
        tvComment.setText(String.format("%1$s评论", data.commentSum));
        String imgUrl = data.cover;
        if (!TextUtils.isEmpty(imgUrl)) {
            ivImg.setVisibility(View.VISIBLE);
            GlideApp.loadImgCenterCrop(itemView.getContext(), ivImg, imgUrl);
        } else {
            ivImg.setVisibility(View.GONE);
            ivImg.setTag(R.id.tag_imgurl, null);
            Glide.with(itemView.getContext())
                    .load(data.getCover())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))))
                    .into(ivImg);
        }
        if (isOperate) {
            Boolean check = isChecks.get(position);
            // The host is also told about this row every time it is bound in selection mode, not
            // only when its check changes.
            cbCheck.setChecked(check != null ? check : false);
            if (itemView.getContext() instanceof OnHistoryCheckChangedListner) {
                ((OnHistoryCheckChangedListner) itemView.getContext()).onCheckChagne(position, data);
            }
        }
    }

    public void setOperater(boolean isOperat) {
        this.isOperate = isOperat;
        // Leaving selection mode hides the box, and later check changes are ignored; states
        // already stored stay in the array.
        cbCheck.setVisibility(isOperat ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        ArticleLogic.getArticle(data.articleId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isOperate) {
            isChecks.put(position, isChecked);
            // Logs, for example, 取消选择收藏记录42(第3条) when article 42 at position 3 is unchecked; the
            // prefix is empty when it is checked.
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.articleId, isChecked ? "" : "取消", position));
            if (itemView.getContext() instanceof OnHistoryCheckChangedListner) {
                ((OnHistoryCheckChangedListner) itemView.getContext()).onCheckChagne(position, data);
            }
        }
    }

    public interface OnHistoryCheckChangedListner {
        void onCheckChagne(int position, ArticleList.ArticleListData data);
    }
}
