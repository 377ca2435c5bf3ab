/*
 * Loads the art-center web page once, at the first onStart, with the current uid in the query; the
 * uid is read only then.
 */
package com.quaronor.artdesign.ui.fragments;

import com.ixnovel.x5web.X5WebViewFragment;
import com.quaronor.artdesign.business.UserContext;

public class MainArtCenterFragment extends X5WebViewFragment {
    boolean isLoad=false;
    @Override
    public void onStart() {
        super.onStart();
        if(!isLoad){
            loadUrl("http://www.portal.example/artchina?uid="+ UserContext.getUid(),"艺术中心");
            isLoad=true;
        }
    }
}
