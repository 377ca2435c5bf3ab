/*
 * Binds a live-broadcast card: a rounded, centre-cropped cover, a title with a fallback, and a
 * badge for live or upcoming items. In operate mode the card also shows a checkbox. Check states
 * live in a `SparseBooleanArray` keyed by adapter position; this array is handed in by the creator
 * and shared by every holder built with it. Each `update` registers a one-shot pre-draw listener
 * that sizes the cover container from the image's measured width. Item taps go to
 * `OnLiveItemClickListener`, and check changes go to the hosting context when it implements
 * `OnFavroiteCheckChangedListener`.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.listener.OnFavroiteCheckChangedListener;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_view_live_summary)
public class LiveSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnPreDrawListener {


    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.ivType)
    AppCompatImageView ivType;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;

    LiveInfo data;
    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    /**
     * -1 until the first `update`; `onCheckedChanged` uses it as the key into `isChecks`.
     */
    int position = -1;
    /**
     * Changed only through `setOperater`; it gates both restoring and recording check states.
     */
    boolean isOperate = false;
    SparseBooleanArray isChecks;
    int width;
    int height;

    public interface OnLiveItemClickListener {
        void onItemClickListener(LiveInfo data);
    }

    /**
     * Runs once per `update`: it reads the image's measured width and gives the parent a 710:500
     * box. For example, width 710 gives height 500, and width 355 gives 250. The listener removes
     * itself, so later frames don't resize again. Returning false cancels the current draw pass,
     * so the next pass uses the new size.
     */
    @Override
    public boolean onPreDraw() {
        width = ivImg.getMeasuredWidth();
        height = width * 500 / 710;
        ivImg.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewGroup.LayoutParams layoutParams = ((View) ivImg.getParent()).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        return false;
    }

    OnLiveItemClickListener listener;

    public LiveSummaryViewHolder(View itemView, SparseBooleanArray isChecks, OnLiveItemClickListener listener) {
        super(itemView);
        this.isChecks = isChecks;
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.listener = listener;
    }

    public void update(LiveInfo data, int position) {
        // Added on every bind and removed on the first pre-draw, so a recycled holder resizes
        // again after each rebind.
        ivImg.getViewTreeObserver().addOnPreDrawListener(this);
        this.position = position;
        this.data = data;

        String title = data.title;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("无题");
        }
        Context contextContent = itemView.getContext();
        if (contextContent != null && ivImg != null) {
            // The tag remembers the last cover URL loaded into this view, so a rebind with the
            // same URL skips a new Glide request.
            String oldImgUrl = (String) ivImg.getTag(R.id.tag_imgurl);
            String absImgURL = data.cover;
            if (!TextUtils.isEmpty(absImgURL)) {
                if (!absImgURL.equals(oldImgUrl)) {
                    ivImg.setTag(R.id.tag_imgurl, absImgURL);
                    // Centre-crops first, then rounds the corners by 8dp, so the corners are cut
                    // from the cropped image.
                    RequestOptions requestOptions = new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(ScreenUtil.dip2px(itemView.getContext(), 8)));
                    Glide.with(contextContent)
                            .load(absImgURL)
                            .apply(requestOptions)
                            .into(ivImg);
                }
            } else {
                // An empty cover shows the loading placeholder. A pending load is cancelled and
                // the stored tag cleared, so a later cover loads again.
                Glide.with(contextContent).clear(ivImg);
                ivImg.setTag(R.id.tag_imgurl, null);
                ivImg.setImageResource(R.mipmap.img_pic_loading);
            }
        }
        // When both flags are set, the live badge wins over the upcoming badge; with neither set,
        // the badge is hidden.
        if (data.isLiving()) {
            ivType.setVisibility(View.VISIBLE);
            ivType.setImageDrawable(itemView.getResources().getDrawable(R.mipmap.live_type_live));
        } else if (data.isLivePre()) {
            ivType.setVisibility(View.VISIBLE);
            ivType.setImageDrawable(itemView.getResources().getDrawable(R.mipmap.live_type_pre));
        } else {
            ivType.setVisibility(View.GONE);
        }

        // Restores this position's saved check, treating a missing key as unchecked. If
        // `setChecked` changes the box, `onCheckedChanged` also fires, writes the same value back
        // and notifies the context, so the context can be told twice for one bind.
        if (isOperate) {
            Boolean checked = isChecks.get(position);
            boolean isCheck = checked != null ? checked : false;
            cbCheck.setChecked(isCheck);
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(position, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Guards taps that arrive before the first `update`.
        if (data != null) {
            listener.onItemClickListener(data);
        }
    }

    /**
     * Call this before `update`: `update` reads `isOperate` to decide whether to restore the check
     * state.
     */
    public void setOperater(boolean isOper) {
        isOperate = isOper;
        cbCheck.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Outside operate mode, check changes are not recorded.
        if (isOperate) {
            isChecks.put(position, isChecked);
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.id, isChecked ? "" : "取消", position));
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(position, data);
            }
        }
    }

}
