/*
 * Shows the info text of a LiveInfo in the title header of a live detail list. onClick first drops
 * rapid repeats through UIUtils.isFastClick, then logs which of four button ids was tapped.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.utils.UIUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_live_detail_title)
public class LiveDetailTitleViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewInject(R.id.tvContent)
    AppCompatTextView tvContent;

    @Override
    public void onClick(View v) {
        // A rapid second tap returns before the id is examined.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnComment:
                LogUtil.d("comment");
                break;
            case R.id.btnDelete:
                LogUtil.d("delete");
                break;
            case R.id.btnEdit:
                LogUtil.d("edit");
                break;
            case R.id.btnLike:
                LogUtil.d("like");
                break;
        }
    }

    public LiveDetailTitleViewHodler(View view
    ) {
        super(view);
        // Fills tvContent, which update writes, so construction must come before any call to
        // update.
        x.view().inject(this, view);
    }


    public void update(LiveInfo info) {

        // Takes only the info field of the item; no other field is shown.
        tvContent.setText(info.info);

    }
}
