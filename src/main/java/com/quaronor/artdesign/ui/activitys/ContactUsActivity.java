/*
 * Shows a contact page whose buttons open contact details, the user agreement or the privacy
 * policy through UIRouter, and reports page start and end to MobclickAgent while the page is
 * visible.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {
    private static final String UM_TAG = "联系我们";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    /**
     * A tap that UIUtils.isFastClick() flags is ignored before the switch, so a double tap cannot
     * open a target twice.
     */
    @Event({R.id.btnBack, R.id.rlContactUs, R.id.btnContactUs, R.id.userProtocol, R.id.privateProtocol})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
            // The row and the button share one case, so both open the same contact screen.
            case R.id.rlContactUs:
            case R.id.btnContactUs: {
                UIRouter.contactUs(view.getContext());
                break;
            }
            case R.id.userProtocol: {
                UIRouter.viewUserProtocol(view.getContext());
                break;
            }
            case R.id.privateProtocol: {
                UIRouter.viewPrivateProtocol(view.getContext());
                break;
            }
            default:

                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        // onPageEnd must use the same UM_TAG as onPageStart in onResume for the page visit to be
        // closed.
        MobclickAgent.onPause(this);
    }


}
