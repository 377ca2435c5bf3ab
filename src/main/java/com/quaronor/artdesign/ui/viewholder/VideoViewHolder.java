/*
 * Shows one video entry with its cover, title, category, click count and duration, plus a checkbox
 * for selecting it. Selection state lives in a SparseBooleanArray keyed by adapter position, which
 * the caller supplies. setOperater switches selection mode. In that mode, both update and checkbox
 * changes report the item to the context when it implements OnFavroiteCheckChangedListener. Row
 * clicks go to the supplied OnVideoItemClickListener, and each update schedules a one-time
 * pre-draw pass that sizes the cover's parent to 16:9.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.listener.OnFavroiteCheckChangedListener;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_view_video)
public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnPreDrawListener{

    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;
    @ViewInject(R.id.tvCatogray)
    AppCompatTextView tvCatogray;
    @ViewInject(R.id.tvVideoTime)
    AppCompatTextView tvVideoTime;

    VideoInfo data;
    /**
     * -1 until the first update; onCheckedChanged uses it as the key into isChecks.
     */
    int position = -1;
    /**
     * Off by default, so checkbox changes are not recorded until setOperater(true) is called.
     */
    boolean isOperate = false;
    SparseBooleanArray isChecks;
    OnVideoItemClickListener listener;

    /**
     * Receives the bound VideoInfo when the row is clicked.
     */
    public interface OnVideoItemClickListener{
        void onItemClickListener(VideoInfo data);
    }

    int width;
    int height;

    /**
     * Runs once before the next draw after update registers it. It reads the cover's measured
     * width, removes itself, and sets the cover's parent to a 16:9 box: a width of 320 gives 320 *
     * 9 / 16 = 180. Returning false cancels that draw pass, so the frame is drawn again with the
     * new size.
     */
    @Override
    public boolean onPreDraw() {
        width = ivImg.getMeasuredWidth();
        height = width * 9/16;
        ivImg.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewGroup.LayoutParams params = ((View)ivImg.getParent()).getLayoutParams();
        params.width = width;
        params.height = height;
        return false;
    }

    /**
     * isChecks and listener are held by reference, and onClick calls listener without a null
     * check.
     */
    public VideoViewHolder(View itemView, SparseBooleanArray isChecks, OnVideoItemClickListener listener) {
        super(itemView);
        this.isChecks = isChecks;
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        cbCheck.setOnCheckedChangeListener(this);
        this.listener = listener;
    }

    public void update(VideoInfo data, int position){
        // Added on every bind and removed inside onPreDraw, so the cover box is measured again
        // after each rebind.
        ivImg.getViewTreeObserver().addOnPreDrawListener(this);
        // Set before setChecked below, because setChecked can fire onCheckedChanged, which writes
        // isChecks at this position.
        this.position = position;
        this.data = data;
        String title = data.title;
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setText("无题");
        }

        title = data.categoryName;
        if(!TextUtils.isEmpty(title)){
            tvCatogray.setText(title);
        }else {
            tvCatogray.setText("佚名");
        }

        tvDesc.setText(String.format("%1$s", data.click));

        title = data.duration;
        if(!TextUtils.isEmpty(title)){
            tvVideoTime.setText(title);
        }else {
            tvVideoTime.setText("00:00");
        }

        Context context = itemView.getContext();
        if(context != null && ivImg != null){
            // The tag records the URL already loaded into this view, so rebinding with the same
            // cover skips a new Glide request.
            String oldImgUrl = (String) ivImg.getTag(R.id.tag_imgurl);
            if(!TextUtils.isEmpty(data.cover)){
                if(!data.cover.equals(oldImgUrl)){
                    ivImg.setTag(R.id.tag_imgurl, data.cover);
                    // optionalTransform applies the 32-pixel rounded corners only where Glide can
                    // transform the loaded resource.
                    Glide.with(context)
                            .load(data.cover)
                            .apply(new RequestOptions()
                                    .optionalTransform(new RoundedCorners(32))
                            )
                            .into(ivImg);
                }
            }else {
                // A pending load is cancelled and the tag cleared, so a later cover loads again.
                Glide.with(context).clear(ivImg);
                ivImg.setTag(R.id.tag_imgurl, null);
                ivImg.setImageResource(R.mipmap.img_pic_loading);
            }
        }

        // In selection mode the checkbox is restored from isChecks, where absent positions read as
        // false. The context is then told about this position and data on every bind.
        if(isOperate){
            Boolean isCheck = isChecks.get(position);
            if(isCheck == null){
                isCheck = false;
            }
            cbCheck.setChecked(isCheck);
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener)itemView.getContext()).onSelected(position, data);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(data != null){
            listener.onItemClickListener(data);
        }
    }

    public void setOperater(boolean isOperater) {
        this.isOperate = isOperater;
        // Only the checkbox's visibility changes here; stored check states reach the checkbox on
        // the next update.
        cbCheck.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made outside selection mode are not recorded or reported.
        if(isOperate){
            isChecks.put(position, isChecked);
            // The format reorders its arguments: %2$s is a prefix chosen by isChecked, %1$s the
            // video id and %3$s the position.
            LogUtil.d(String.format("%2$s选择收藏记录%1$s(第%3$s条)", data.id, isChecked ? "" : "取消",  position));
            if (itemView.getContext() instanceof OnFavroiteCheckChangedListener) {
                ((OnFavroiteCheckChangedListener)itemView.getContext()).onSelected(position, data);
            }
        }
    }


}
