/*
 * Shows a three-page image guide behind a service and privacy agreement. The banner starts hidden,
 * and each resume asks the agreement dialog to show. Agreeing runs the application's init and
 * reveals the banner, while declining closes the screen. The next button appears only on the last
 * page and opens the main screen, and the guide finishes itself whenever it stops.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.application.MainApplication;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.dialogfragment.ServicePrivateProtocolDialogFragment;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, ServicePrivateProtocolDialogFragment.ServicePrivateProtocolListener {
    @ViewInject(R.id.viewPager)
    BGABanner viewPager;
    @ViewInject(R.id.btnNext)
    AppCompatButton btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320, 640);
        viewPager.setData(localImageSize, ImageView.ScaleType.FIT_XY, R.mipmap.img_splash_1, R.mipmap.img_splash_2, R.mipmap.img_splash_3);
        viewPager.setOnPageChangeListener(this);
        // Stays hidden until agreeProtocol receives true.
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on each resume, before the banner can be seen.
        ServicePrivateProtocolDialogFragment.Companion.show(this, getSupportFragmentManager());
    }

    @Override
    protected void onStop() {
        // Once another screen covers the guide, such as the main screen opened by gotoMain, the
        // guide closes, so back does not return to it.
        super.onStop();
        LogUtil.d("引导页进入stop状态，关闭当前页面");
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero based, so 2 is the third and last page; swiping back from it hides
        // the button again.
        if (position == 2) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Event(R.id.btnNext)
    private void onClick(View view) {
        gotoMain();
    }

    @Override
    public void agreeProtocol(boolean agree) {
        if (agree) {
            // Application-wide setup runs only after the user agrees.
            MainApplication mainApplication = (MainApplication) getApplication();
            mainApplication.init();
            viewPager.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void gotoMain() {
        UIRouter.viewMain(this);
    }

}
