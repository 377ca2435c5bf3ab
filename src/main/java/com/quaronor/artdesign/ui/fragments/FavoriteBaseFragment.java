/*
 * No-op defaults for edit mode and deletion on favourites pages, and a selection count of zero.
 */
package com.quaronor.artdesign.ui.fragments;

public class FavoriteBaseFragment extends BaseFragment {
    public void setOperateState(boolean state){

    }

    public int getSelectedSize(){
        return 0;
    }

    public void deleteFavorite() {

    }
}
