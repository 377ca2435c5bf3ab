/*
 * Launch entry point. It starts a user-info refresh, then opens the guide screen on the first run
 * and clears the first-run flag, or opens the splash screen on later runs.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;

import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.config.AppConfig;
import com.quaronor.artdesign.ui.UIRouter;

import org.xutils.common.util.LogUtil;

public class InitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i("点击桌面应用图片，开始显示应用");


        //更新用户数据
        UserContextBusiness.refreshUserInfo();

        //判断当前是否需要显示引导界面
        if (AppConfig.isFirstTimeRun()) {
            LogUtil.i("显示引导页");
            //显示引导界面
            UIRouter.viewGuide(this);
            AppConfig.setFirstTimeRun(false);
        } else {
            LogUtil.i("显示启动页");
            //显示启动界面
            UIRouter.viewSplash(this);
        }
    }

    /**
     * Finishes as soon as the routed screen covers it, so going back never returns here.
     */
    @Override
    protected void onStop() {
        super.onStop();

        LogUtil.i("finish引导页");
        finish();// 将当前界面销毁
    }
}
