/*
 * Binds one message row (avatar image, title, body text) and, in selection mode, a checkbox whose
 * state is stored in a SparseArray keyed by adapter position and shared with whoever builds the
 * holder. update records the row's data and position, fills the views, then shows or hides the
 * checkbox through setOperater. Each checkbox toggle is written into the shared array and, when
 * the hosting Context implements OnMessageCheckChangeListner, reported to it with position and
 * data. Because the check state lives in the shared array and not in the recycled view, a reused
 * holder restores the right state for each position.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MyMessageList;
import com.quaronor.artdesign.utils.GlideApp;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_my_message)
public class MyMessageViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    public interface OnMessageCheckChangeListner{
        void onCheckChagne(int position, MyMessageList.MessageListData data);
    }
    public MyMessageViewHolder(View view,SparseArray<Boolean> pIsChecks){
        super(view);
        // Injection fills cbCheck and the other annotated fields, so it has to run before the
        // listener is attached on the next line.
        x.view().inject(this,view);
        cbCheck.setOnCheckedChangeListener(this);
        isChecks = pIsChecks;
    }
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvName)
    AppCompatTextView tvName;
    @ViewInject(R.id.tvIntro)
    AppCompatTextView tvIntro;

    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    /**
     * Shared with the caller; keys are adapter positions, and a missing key is read as unchecked.
     */
    private SparseArray<Boolean> isChecks;
    private int position;
    private MyMessageList.MessageListData data;

    public void update(MyMessageList.MessageListData pData,int pPosition){
        data = pData;
        position = pPosition;
        tvName.setText(data.title);
        tvIntro.setText(data.cont);
        GlideApp.loadUserAvantar(itemView.getContext(),ivImg,data.img);
        // The checkbox visibility and the isOperate flag come from the last setOperater call,
        // which this re-applies to the current row.
        setOperater(isOperate);
        if(isOperate){
            Boolean checked = isChecks.get(position);
            boolean isCheck = checked == null?false:checked.booleanValue();
            // setChecked fires onCheckedChanged only when the state actually changes; position and
            // data are assigned above first, so that callback writes to this row's key rather than
            // to the previous row's.
            cbCheck.setChecked(isCheck);
            // The host is notified on every bind in selection mode, whether or not the box
            // changed, so it may hear about the same row twice when setChecked also fired the
            // listener.
            if(itemView.getContext() instanceof OnMessageCheckChangeListner){
                OnMessageCheckChangeListner listner = (OnMessageCheckChangeListner) itemView.getContext();
                listner.onCheckChagne(position,data);
            }
        }
    }

    private boolean isOperate;
    /**
     * Only the flag and the checkbox visibility change; isChecks is not cleared, so stored
     * selections survive leaving and re-entering selection mode.
     */
    public void setOperater(boolean operater){
        isOperate = operater;
        cbCheck.setVisibility(operater?View.VISIBLE:View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Toggles made outside selection mode never reach the shared array.
        if(isOperate) {
            isChecks.put(position,isChecked);
            LogUtil.d(String.format("%2$s选择消息记录%1$s(第%3$s条)", data.id,isChecked?"":"取消",position));
            if(itemView.getContext() instanceof OnMessageCheckChangeListner){
                OnMessageCheckChangeListner listner = (OnMessageCheckChangeListner) itemView.getContext();
                listner.onCheckChagne(position,data);
            }
        }
    }
}
