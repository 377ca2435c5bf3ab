/*
 * Binds one purchased ticket: the ticket number, a QR image, event details from the nested detail
 * bean, and the holder's phone, name and ID number. Only the QR image is clickable, and a tap
 * hands the last bound TicketData to UIRouter.viewTicket along with the clicked view's context.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.TicketData;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.GlideApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_order_ticket)
public class TicketItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TicketItemViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
        // The listener is attached to the image alone, so taps elsewhere in the row do nothing
        // here.
        ivImg.setOnClickListener(this);
    }
    TicketData data;

    @ViewInject(R.id.tvTicketId)
    AppCompatTextView tvTicketId;

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;

    @ViewInject(R.id.tvAddress)
    AppCompatTextView tvAddress;

    @ViewInject(R.id.tvPrice)
    AppCompatTextView tvPrice;

    @ViewInject(R.id.tvPhone)
    AppCompatTextView tvPhone;


    @ViewInject(R.id.tvName)
    AppCompatTextView tvName;

    @ViewInject(R.id.tvIDCode)
    AppCompatTextView tvIDCode;

    public void update(TicketData data){
        this.data = data;
        // The ticket number gets a "#" prefix; for example 1024 becomes "#1024".
        tvTicketId.setText(String.format("#%1$s",data.ticketNo));
        GlideApp.loadImgCenterCrop(itemView.getContext(),ivImg,data.qrcode);
        // update reads detail without a null check, so it expects every TicketData to carry one.
        TicketData.DetailBean detail = data.detail;
        tvTitle.setText(detail.desc);
        // The start and end descriptions are joined with "至" between them into one range text.
        tvTime.setText(String.format("%1$s至%2$s",detail.startTimeDesc,detail.endTimeDesc));
        tvAddress.setText(detail.address);
        tvPrice.setText(String.format("￥%1s元",detail.price));

        tvPhone.setText(data.phone);
        tvName.setText(data.name);
        tvIDCode.setText(data.idCard);
    }

    @Override
    public void onClick(View v) {
        // data is the object set by the latest update, so a recycled holder opens the ticket it
        // currently shows.
        UIRouter.viewTicket(v.getContext(),data);
    }
}
