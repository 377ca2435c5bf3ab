/*
 * Shows an article as a card two fifths of the screen wide, with a 4:3 rounded cover, a title and
 * a read count. The constructor sizes the card and its image once. update stores the data, sets
 * the texts and loads the cover only when its URL differs from the one recorded in the image's
 * tag. A click opens the article through ArticleLogic using the stored id.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_art_zuanti_op)
public class ZTAOPArtcViewHolder extends ArtcViewHolder {

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;

    /**
     * Set once in the constructor to three quarters of picWidth.
     */
    int picHeight = -1;
    public ZTAOPArtcViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);

        ScreenUtil screenUtil = ScreenUtil.getInstance(itemView.getContext());
        // The item's width is replaced with two fifths of the screen width.
        itemView.getLayoutParams().width = screenUtil.getScreenWidth() * 2 / 5;

        ViewGroup.LayoutParams params = ivImg.getLayoutParams();
        // The image is the card width minus 16dp. On a 1080-pixel screen where 16dp is 48 pixels,
        // that gives 1080 * 2 / 5 = 432, then 432 - 48 = 384 wide and 384 * 3 / 4 = 288 high. This
        // overwrites the inherited picWidth for this holder.
        picWidth = (screenUtil.getScreenWidth() * 2 / 5) - ScreenUtil.dip2px(itemView.getContext(), 16);
        params.width = picWidth;
        picHeight = picWidth * 3 / 4;
        params.height = picHeight;
    }

    @Override
    public void update(ArticleList.ArticleListData data) {
        this.data = data;
        String title = data.title;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }

        // Unlike the other article rows, only the click count is passed to the format.
        tvDesc.setText(String.format("阅读 %1$s ", data.click));

        Context context = itemView.getContext();
        // The texts are already set when this returns early; only the cover handling is skipped.
        if(context == null || ivImg == null){
            return;
        }
        // The tag holds the URL last requested for this view, so rebinding with the same cover
        // makes no new request.
        String oldImgUrl = (String) ivImg.getTag(R.id.tag_imgurl);
        if(!TextUtils.isEmpty(data.cover)){
            if(!data.cover.equals(oldImgUrl)){
                ivImg.setTag(R.id.tag_imgurl, data.cover);
                Glide.with(context)
                        .load(data.cover)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(),
                                        new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))
                                )
                                .placeholder(R.mipmap.img_pic_loading)
                        )
                        .into(ivImg);
            }
        }else {
            // With no cover, the loading placeholder is shown directly. A pending load is
            // cancelled and the tag cleared, so a later cover loads again.
            Glide.with(context).clear(ivImg);
            ivImg.setTag(R.id.tag_imgurl, null);
            ivImg.setImageResource(R.mipmap.img_pic_loading);
        }
    }

    @Override
    public void onClick(View v) {
        ArticleLogic.getArticle(data.articleId);
    }
}
