/*
 * Shows a full-width popup that mirrors the tags of an on-screen TagFlowLayout (the shadow) by
 * reusing its adapter and current selection. Tapping a tag in the popup makes that tag the
 * shadow's only selected tag. It then forwards the click to the caller's listener with the shadow
 * as parent, and closes the popup. Callers show the window through getPopupWindow.
 */
package com.quaronor.artdesign.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quaronor.artdesign.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 描述：视频展示类型
 */
public class TabVideoPopupWindow implements TagFlowLayout.OnTagClickListener {
    private PopupWindow popupWindow = null;
    private final TagFlowLayout shawdow;
    private final TagFlowLayout.OnTagClickListener onTagClickListener;

    public TabVideoPopupWindow(Context context, TagFlowLayout shawdow, TagFlowLayout.OnTagClickListener onTagClickListener) {
        this.shawdow = shawdow;
        this.onTagClickListener = onTagClickListener;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_tab_video, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        // A transparent background lets the window receive outside touches, so with
        // outside-touchable set, a tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        TagFlowLayout tabVideoList = view.findViewById(R.id.tabVideoList);
        tabVideoList.setAdapter(shawdow.getAdapter());
        // Copies the shadow's selected positions so the popup opens with the same tags selected.
        tabVideoList.getAdapter().setSelectedList(shawdow.getSelectedList());
        tabVideoList.setOnTagClickListener(this);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Setting the shared adapter on the shadow again rebinds its tag views before the clicked
        // position becomes its only selection.
        shawdow.setAdapter(shawdow.getAdapter());
        shawdow.getAdapter().setSelectedList(position);
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, shawdow);
        }
        popupWindow.dismiss();
        return true;
    }
}
