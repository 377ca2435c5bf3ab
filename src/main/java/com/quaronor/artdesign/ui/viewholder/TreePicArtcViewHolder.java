/*
 * Shows an article row with a title, a read-count line and up to three rounded thumbnails, taken
 * in order from the article's gallery. The constructor injects the views, makes the whole row
 * clickable and sizes all three image slots from the inherited picWidth. update stores the data
 * and fills the views from it. A click opens the article through ArticleLogic using the stored id,
 * so update has to run before any click.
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

import java.util.List;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一个标题，三张图片
 */
@ContentView(R.layout.item_art_three_picture)
public class TreePicArtcViewHolder extends ArtcViewHolder {

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;
    @ViewInject(R.id.ivImg1)
    AppCompatImageView ivImg1;
    @ViewInject(R.id.ivImg2)
    AppCompatImageView ivImg2;
    @ViewInject(R.id.ivImg3)
    AppCompatImageView ivImg3;


    public TreePicArtcViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        // Each slot gets the inherited picWidth and a 4:3 height in integer math, multiplying
        // before dividing: a picWidth of 301 gives 903 / 4 = 225 pixels.
        ViewGroup.LayoutParams ivParams = ivImg1.getLayoutParams();
        ivParams.width = picWidth ;
        ivParams.height = picWidth * 3/4;

        ivParams = ivImg2.getLayoutParams();
        ivParams.width = picWidth ;
        ivParams.height = picWidth * 3/4;

        ivParams = ivImg3.getLayoutParams();
        ivParams.width = picWidth ;
        ivParams.height = picWidth * 3/4;
    }

    @Override
    public void update(ArticleList.ArticleListData data){
        // Kept for onClick, which reads the article id from it.
        this.data = data;
        String title = data.title;
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }

        // Only the first argument is used by %1$s, so the line shows just the click count.
        tvDesc.setText(String.format("阅读 %1$s", data.click, data.zanNum));


        List<ArticleList.ArticleListData.ArticleSimpleDataGallery> gallery = this.data.gallery;
        String imageUrl = null;
        // All three slots start hidden and one is revealed per gallery entry, so a recycled holder
        // keeps a stale picture hidden in any slot the new gallery leaves empty. INVISIBLE keeps
        // each slot's space, so rows with fewer pictures keep the same height.
        ivImg1.setVisibility(View.INVISIBLE);
        ivImg2.setVisibility(View.INVISIBLE);
        ivImg3.setVisibility(View.INVISIBLE);
        // A null or empty gallery leaves all three slots hidden, and entries after the third are
        // ignored.
        if(gallery != null && gallery.size() > 0){
            ivImg1.setVisibility(View.VISIBLE);
            imageUrl = gallery.get(0).path;
            // Glide center-crops to the slot, rounds the corners by 8dp converted to pixels and
            // shows the loading placeholder until the image arrives.
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(),
                                    new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))
                            )
                            .placeholder(R.mipmap.img_pic_loading)
                    )
                    .into(ivImg1);

            if(gallery.size() > 1){
                ivImg2.setVisibility(View.VISIBLE);
                imageUrl = gallery.get(1).path;
                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(),
                                        new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))
                                )
                                .placeholder(R.mipmap.img_pic_loading)
                        )
                        .into(ivImg2);
            }
            if(gallery.size() > 2){
                ivImg3.setVisibility(View.VISIBLE);
                imageUrl = gallery.get(2).path;
                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(),
                                        new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8))
                                )
                                .placeholder(R.mipmap.img_pic_loading)
                        )
                        .into(ivImg3);
            }

        }
    }


    @Override
    public void onClick(View v) {
        ArticleLogic.getArticle(data.articleId);
    }
}
