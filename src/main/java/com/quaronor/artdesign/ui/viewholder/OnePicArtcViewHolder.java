/*
 * Article list row with one cover image, a title and a read count, built on ArtcViewHolder, which
 * supplies the data field, picWidth and the click-listener role this class uses. The constructor
 * sizes the image once; update fills the text and loads the cover, and a tap anywhere on the row
 * passes the bound articleId to ArticleLogic.getArticle.
 */
package com.quaronor.artdesign.ui.viewholder;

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

@ContentView(R.layout.item_art_one_picture)
public class OnePicArtcViewHolder extends ArtcViewHolder {
    public OnePicArtcViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
        view.setOnClickListener(this);
        // The image gets width picWidth and a 4:3 height by integer division; for example picWidth
        // 400 gives height 300.
        ViewGroup.LayoutParams params = ivImg.getLayoutParams();
        params.width = picWidth;
        params.height = picWidth * 3 / 4;
    }

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;

    @Override
    public void update(ArticleList.ArticleListData pData) {
        data = pData;
        String title = data.title;
        // A null or empty title is replaced by a fixed placeholder text, so the row is never
        // blank.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else{
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }
        tvDesc.setText(String.format("阅读 %1$s",data.click,data.zanNum));

        // The loading image is set both as the background and as the Glide placeholder, so it
        // shows until the cover arrives.
        ivImg.setBackgroundResource(R.mipmap.img_pic_loading);
        // CenterCrop runs before RoundedCorners, so the 8dp radius, converted to pixels for the
        // current screen, is applied to the already cropped image.
        Glide.with(itemView.getContext()).load(data.getCover())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(),8.0F)))
                        .placeholder(R.mipmap.img_pic_loading))
                .into(ivImg);
    }

    @Override
    public void onClick(View v) {
        ArticleLogic.getArticle(data.articleId);
    }
}
