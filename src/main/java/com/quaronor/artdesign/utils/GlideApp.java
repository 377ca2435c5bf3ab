/*
 * Loads an image from a url into an ImageView through Glide, center-cropped, showing one fixed
 * drawable both while loading and when the load fails.
 */
package com.quaronor.artdesign.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;

/**
 * 图片加载
 */
public enum GlideApp {
    ;

    public static void loadImgCenterCrop(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform().placeholder(R.mipmap.img_pic_loading).error(R.mipmap.img_pic_loading))
                .into(imageView);
    }

    /**
     * Same request as loadImgCenterCrop, but a pending or failed load shows the default user
     * avatar drawable instead.
     */
    public static void loadUserAvantar(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform().placeholder(R.mipmap.img_user_avantar).error(R.mipmap.img_user_avantar))
                .into(imageView);
    }
}
