/*
 * Text-only article row showing a title and a read count, with a tap opening the article through
 * ArticleLogic.getArticle. The title box gets the same height the one-picture row gives its image.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_art_title_only)
public class TitleOnlyArtcViewHolder extends ArtcViewHolder {
    public TitleOnlyArtcViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
        view.setOnClickListener(this);
        // The height is three quarters of picWidth by integer division; for example picWidth 360
        // gives 270.
        tvTitle.getLayoutParams().height = picWidth * 3 / 4;
    }

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;


    @Override
    public void update(ArticleList.ArticleListData pData) {
        data = pData;
        String title = data.title;
        // A null or empty title falls back to the same placeholder text the picture rows use.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else{
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }
        tvDesc.setText(String.format("阅读 %1$s",data.click,data.zanNum));
    }

    @Override
    public void onClick(View v) {
        ArticleLogic.getArticle(data.articleId);
    }
}
