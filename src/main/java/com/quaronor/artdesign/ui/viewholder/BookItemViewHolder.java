/*
 * Binds one booking record to a list row: update fills the cover image, order number, description,
 * price, ticket count, address, event time range and booking time. The ticket button opens the
 * order's ticket view through UIRouter, using the orderId kept from the most recent update.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.BookList;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.GlideApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_book_item)
public class BookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvOrderId)
    AppCompatTextView tvOrderId;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvMoney)
    AppCompatTextView tvMoney;
    @ViewInject(R.id.tvNum)
    AppCompatTextView tvNum;
    @ViewInject(R.id.tvAddress)
    AppCompatTextView tvAddress;
    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;
    @ViewInject(R.id.tvBookTime)
    AppCompatTextView tvBookTime;
    @ViewInject(R.id.btnViewTicket)
    AppCompatTextView btnViewTicket;
    BookList.BookListData data;

    public BookItemViewHolder(View itemView) {

        super(itemView);
        x.view().inject(this,itemView);
        // Only the ticket button gets a click listener, and its click reads data, so update must
        // have run before a tap.
        btnViewTicket.setOnClickListener(this);
    }
    public void update(BookList.BookListData data) {
        this.data = data;
        GlideApp.loadImgCenterCrop(itemView.getContext(),ivImg,data.coverPath);
        tvOrderId.setText(String.format("#%1$s",data.orderId));
        tvTitle.setText(data.desc);
        // Formats the price with no decimals, rounding half up, so 99.5 shows as 100.
        tvMoney.setText(String.format("%1$.0f",data.price));
        tvNum.setText(String.format("元/张 X%1$s",data.num));
        tvAddress.setText(data.address);
        // %tF gives year-month-day and %tR a 24-hour hour:minute, so these getters must return a
        // date, a calendar or a millisecond long.
        tvTime.setText(String.format("%1$tF %1$tR - %2$tF %2$tR",data.getStartTime(),data.getEndTime()));
        tvBookTime.setText(String.format("预订时间：%1$tF %1$tR",data.getAddTime()));
    }

    @Override
    public void onClick(View v) {
        UIRouter.viewOrderTicket(v.getContext(),data.orderId);
    }
}
