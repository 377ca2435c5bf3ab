/*
 * Shows one magazine subscription order: the cover, title, and price (with the spec when present)
 * from the order's nested `mag`, plus the subscription start time. The holder is display-only and
 * registers no click handling. When an order has no `mag`, nothing is rebound, so the views keep
 * whatever the recycled holder showed before.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MagazineOrder;
import com.quaronor.artdesign.utils.GlideApp;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_magazine_order_item)
public class MagazineOrderItemViewHolder extends RecyclerView.ViewHolder {
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;
    @ViewInject(R.id.tvMoney)
    AppCompatTextView tvMoney;

    private MagazineOrder data;

    public MagazineOrderItemViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void update(MagazineOrder data) {
        this.data = data;
        if (data.mag != null) {
            String cover = data.mag.cover;
            // An empty cover starts no load, so the image view keeps its previous picture.
            if (!TextUtils.isEmpty(cover)) {
                GlideApp.loadImgCenterCrop(itemView.getContext(), ivImg, cover);
            }
            String title = data.mag.title;
            if (!TextUtil.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setText("");
            }

            String spec = data.mag.spec;
            // With a spec, this reads like "30元/期"; without one, it falls back to the bare "30元".
            if (!TextUtils.isEmpty(spec)) {
                tvMoney.setText(String.format("%1$s元/%2$s", data.price, spec));
            } else {
                tvMoney.setText(String.format("%1$s元", data.price));
            }

            String startTimeDesc = data.startTimeDesc;
            // A missing start time is shown as unknown instead of leaving the label blank.
            if (!TextUtils.isEmpty(startTimeDesc)) {
                tvTime.setText(String.format("订阅时间：%1$s", startTimeDesc));
            } else {
                tvTime.setText("订阅时间：未知");
            }
        }
    }

}
