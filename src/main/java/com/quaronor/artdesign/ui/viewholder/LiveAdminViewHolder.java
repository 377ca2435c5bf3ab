/*
 * Binds one entry of a live list into a card with a title, a cover image, a type badge and a
 * selection checkbox. The constructor injects the views and sends a click on the row to the
 * supplied listener. update fills the views and registers a one-shot pre-draw listener that sizes
 * the image's parent from the image's measured width. Selection state lives in a
 * SparseBooleanArray owned by the caller and shared by every holder built with it; it is keyed by
 * the value passed to update as type. setOperater must be called with true before checks are
 * restored into the checkbox or recorded from it.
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

import java.util.Random;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Each instance keeps the item from its last update, so clicks and check changes report that item.
 */
@ContentView(R.layout.item_live_detail)
public class LiveAdminViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,//多选
        ViewTreeObserver.OnPreDrawListener {

    @ViewInject(R.id.verticle_line_top)
    View verticleLineTop;
    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.ivType)
    AppCompatImageView ivType;

    /**
     * Holds the type argument from the last update and serves as the key into isChecks; it stays
     * -1 until update runs.
     */
    int position = -1;
    LiveInfo data;
    /**
     * Gates two steps: restoring the checkbox in update and recording changes in onCheckedChanged.
     * Outside operate mode the checkbox is hidden and its changes are dropped.
     */
    boolean isOperate = false;

    public interface OnLiveItemClickListener {
        void onItemClickListener(LiveInfo data);
    }

    /**
     * Caller-owned selection map shared across holders, so a check survives when this holder is
     * rebound to another item.
     */
    SparseBooleanArray isChecks;
    OnLiveItemClickListener listener;

    public LiveAdminViewHolder(View view, SparseBooleanArray isChecks
            , OnLiveItemClickListener listener) {
        super(view);
        this.isChecks = isChecks;
        // Injection fills cbCheck and the other fields, so it must run before any listener is set
        // on them.
        x.view().inject(this, view);
        view.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.listener = listener;
    }

    public void update(LiveInfo data, int type) {
        // Registered on every bind; onPreDraw removes it after its first call, so sizing happens
        // once per bind.
        ivImg.getViewTreeObserver().addOnPreDrawListener(this);
        this.position = type;
        // Type 1 marks the first entry: its top connector line is hidden but keeps its space.
        verticleLineTop.setVisibility(type == 1 ? View.INVISIBLE : View.VISIBLE);

        this.data = data;
        String title = data.title;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("无题");
        }

        Context context = itemView.getContext();
        if (context != null && ivImg != null) {
            // The tag holds the URL last loaded into this view. When the same cover comes back on
            // a rebind, Glide is not asked to load it again.
            String imgUrl = (String) ivImg.getTag(R.id.tag_imgurl);
            if (!TextUtils.isEmpty(data.cover)) {
                if (!data.cover.equals(imgUrl)) {
                    ivImg.setTag(R.id.tag_imgurl, data.cover);
                    Glide.with(context)
                            .load(data.cover)
                            .apply(new RequestOptions()
                                    .transforms(new CenterCrop()
                                            , new RoundedCorners(
                                                    ScreenUtil.dip2px(itemView.getContext(), 8))))
                            .into(ivImg);
                }
            } else {
                // A pending load is cancelled and the tag cleared, so a later cover loads again.
                Glide.with(context).clear(ivImg);
                ivImg.setTag(R.id.tag_imgurl, null);
                ivImg.setImageResource(R.mipmap.img_pic_loading);
            }
        }
        // The badge comes from a new random number on every bind, not from the data: 1 shows the
        // live icon, 2 the pre icon, and 0 hides it.
        switch (new Random().nextInt(3)) {
            case 1:
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageDrawable(itemView.getResources().getDrawable(R.mipmap.live_type_live));
                break;
            case 2:
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageDrawable(itemView.getResources().getDrawable(R.mipmap.live_type_pre));
                break;
            case 0:
            default:
                ivType.setVisibility(View.GONE);
                break;
        }

        // A key missing from isChecks reads as false. When the state differs, setChecked also runs
        // onCheckedChanged, which writes the same value back.
        if (isOperate) {
            Boolean isChecked = isChecks.get(type);
            cbCheck.setChecked(isChecked == null ? false : isChecked);
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(type, data);
            }
        }

    }

    int width;
    int height;

    /**
     * Keeps a 710:500 ratio from the measured width: 710px gives 500, 355px gives 250. Returning
     * false skips the current draw pass.
     */
    @Override
    public boolean onPreDraw() {
        width = ivImg.getMeasuredWidth();
        height = width * 500 / 710;
        // Removed before the layout is touched, so this runs only once per registration made in
        // update.
        ivImg.getViewTreeObserver().removeOnPreDrawListener(this);
        View parent = (View) ivImg.getParent();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.width = width;
        params.height = height;

        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first update are ignored.
        if (this.data != null) {
            listener.onItemClickListener(this.data);
        }
    }

    /**
     * Shows or hides the checkbox; it does not clear isChecks.
     */
    public void setOperater(boolean isOperate) {
        this.isOperate = isOperate;
        cbCheck.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isOperate) {
            // Stored under the key from the last update, so the map and the onSelected callback
            // agree on the index.
            isChecks.put(position, isChecked);
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.id, isChecked ? "" : "取消", position));
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener) itemView.getContext()).onSelected(position, data);
            }
        }
    }

}
