/*
 * Shows a topic title above a cover image whose height is nine sixteenths of the screen width,
 * with an entry view that opens the topic page through UIRouter using the last bound data. The
 * constructor fixes the cover height once from the screen width. update sets the title and
 * requests the cover from Glide on every bind.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.UIRouter;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一个标题，一张图片 y = 9 x/16
 */
@ContentView(R.layout.item_art_zuanti_fade)
public class ZuantiArtcFadeViewHolder extends ArtcViewHolder {

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.enterZuanti)
    LinearLayout enterZuanti;
    @ViewInject(R.id.fade)
    AppCompatImageView fade;

    public ZuantiArtcFadeViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        // Only the entry view is clickable, not the whole row.
        enterZuanti.setOnClickListener(this);

        ViewGroup.LayoutParams params = fade.getLayoutParams();
        // Only the height is set, in integer math: a 1080-pixel screen gives 1080 * 9 / 16 = 607.
        // The width comes from the layout.
        params.height = ScreenUtil.getInstance(itemView.getContext()).getScreenWidth()* 9 / 16;
    }

    @Override
    public void update(ArticleList.ArticleListData data){
        this.data = data;
        String title = data.title;
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }

        // There is no URL tag check here, so the cover is requested on every bind. It is
        // center-cropped with 8dp rounded corners, and the loading placeholder shows until it
        // arrives.
        Glide.with(itemView.getContext())
                .load(data.cover)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))
                        )
                        .placeholder(R.mipmap.img_pic_loading)
                )
                .into(fade);
    }

    @Override
    public void onClick(View v) {
        UIRouter.viewZuanti(v.getContext(), data);
    }

}
