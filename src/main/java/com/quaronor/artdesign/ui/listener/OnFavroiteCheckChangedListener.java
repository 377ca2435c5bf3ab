package com.quaronor.artdesign.ui.listener;

/**
 * Receives a selection as its position plus the chosen object.
 */
public interface OnFavroiteCheckChangedListener {
    /**
     * 选择回调
     *
     * @param position 部分程序默认的选择值 ||  选择的对象
     * @param data     选择的对象
     */
    void onSelected(int position, Object data);
}
