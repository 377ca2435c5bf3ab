/*
 * Shows a content part made of a single picture, center-cropped into ivImg.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.utils.GlideApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_convention_content_img)
public class ImgOnlyConventionViewHolder extends ConventionViewHolder {
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;

    public ImgOnlyConventionViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }

    @Override
    public void update(ConventionContent.ContentPart data) {
        // Only the first image is shown; imglist must be non-null and non-empty, or this throws.
        String img=data.imglist.get(0).path;
        GlideApp.loadImgCenterCrop(itemView.getContext(),ivImg,img);
    }
}
