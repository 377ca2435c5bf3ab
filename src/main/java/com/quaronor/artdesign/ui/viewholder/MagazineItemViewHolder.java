/*
 * Binds a magazine card showing its cover, title and price per issue spec. A tap on the book
 * button opens booking for the bound `MagazineInfo`. A tap anywhere else on the card opens its
 * detail page. `update` must run before any tap, because both routes pass the stored item.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_magazine_item)
public class MagazineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvMoney)
    AppCompatTextView tvMoney;
    @ViewInject(R.id.btnBook)
    AppCompatTextView btnBook;

    private MagazineInfo data;

    public MagazineItemViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        btnBook.setOnClickListener(this);
    }

    public void update(MagazineInfo data) {
        this.data = data;
        // Loads the cover through the project's centre-crop helper on every bind, with no URL
        // caching.
        GlideApp.loadImgCenterCrop(itemView.getContext(), ivImg, data.cover);
        if (!TextUtil.isEmpty(data.title)) {
            tvTitle.setText(data.title);
        } else {
            tvTitle.setText("");
        }
        // Joins price and spec; for example, price 30 and spec "期" give "30元/期".
        tvMoney.setText(String.format("%1$s元/%2$s", data.price, data.spec));
    }

    @Override
    public void onClick(View view) {
        // Quick repeated taps are ignored, so one gesture can't open two screens.
        if (UIUtils.isFastClick()) return;
        // Only the book button takes the booking path; every other registered view, meaning the
        // whole card, opens the detail page.
        switch (view.getId()) {
            case R.id.btnBook:
                // 预定
                UIRouter.bookMagazine(view.getContext(), data);
                break;
            default:
                UIRouter.viewMagazineDetail(view.getContext(), data);
                break;
        }
    }

}
