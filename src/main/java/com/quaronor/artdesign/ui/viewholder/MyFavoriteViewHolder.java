/*
 * Binds one row in the user's favourite-article list: the title, author, publish time, comment
 * count and an optional cover. In operate mode the row shows a checkbox whose state is kept in a
 * shared `SparseArray` keyed by adapter position. Check changes and restored checks are reported
 * to the hosting context when it implements `OnFavroiteCheckChangedListener`. A tap on the row
 * passes the article id to `ArticleLogic.getArticle`. Bind through `update(data, position)`, after
 * calling `setOperater`.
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
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.listener.OnFavroiteCheckChangedListener;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_myfavorite)
public class MyFavoriteViewHolder extends ArtcViewHolder implements CompoundButton.OnCheckedChangeListener {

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
    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    ArticleList.ArticleListData data;
    private boolean isOperate;
    private int position;
    private SparseArray<Boolean> isChecks;

    public MyFavoriteViewHolder(View itemView, SparseArray<Boolean> isChecks) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.isChecks = isChecks;
    }

    /**
     * Required by `ArtcViewHolder` but binds nothing; rows are bound through the two-argument
     * overload below.
     */
    @Override
    public void update(ArticleList.ArticleListData data) {

    }

    public void update(ArticleList.ArticleListData data, int position) {
        this.data = data;
        this.position = position;
        tvTitle.setText(data.title);
        tvAuthorName.setText(data.author);
        tvAuthorTime.setText(data.publishTimeDesc);
        // For example, a `commentSum` of 12 shows as "12评论".
        tvComment.setText(String.format("%1$s评论", data.commentSum));

        // The last loaded cover URL is kept as a tag on the row view itself, not on the image
        // view.
        String tagImageUrl = (String) itemView.getTag(R.id.tag_imgurl);
        String imgUrl = data.cover;
        if (!TextUtils.isEmpty(imgUrl)) {
            // A rebind with the URL already loaded skips both the Glide request and the visibility
            // change.
            if (!imgUrl.equals(tagImageUrl)) {
                ivImg.setVisibility(View.VISIBLE);
                // If the cover fails to load, Glide shows the loading placeholder instead.
                Glide.with(ivImg.getContext()).load(imgUrl)
                        .error(Glide.with(ivImg.getContext()).asDrawable().load(R.mipmap.img_pic_loading))
                        .into(ivImg);
                itemView.setTag(R.id.tag_imgurl, imgUrl);
            }
        } else {
            // No cover hides the image entirely and clears the tag, so a later non-empty cover
            // reloads.
            ivImg.setVisibility(View.GONE);
            itemView.setTag(R.id.tag_imgurl, null);
        }
        // Restores the saved check (null becomes unchecked) and notifies the context. A
        // `setChecked` call that changes the box also fires `onCheckedChanged`, so the context may
        // be notified twice.
        if (isOperate) {
            Boolean checked = isChecks.get(position);
            boolean isCheck = checked != null ? checked : false;
            cbCheck.setChecked(isCheck);
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(position, data);
            }
        }
    }

    public void setOperater(boolean isOper) {
        isOperate = isOper;
        cbCheck.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Throws if the row is tapped before `update` has bound an article.
        ArticleLogic.getArticle(data.articleId);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isOperate) {
            // Records the new state under this row's position only while operate mode is on; the
            // context is then told which row changed.
            isChecks.put(position, isChecked);
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.articleId, isChecked ? "" : "取消", position));
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(position, data);
            }
        }
    }
}
