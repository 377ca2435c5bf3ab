/*
 * Reads the newest ad and its cached image from AdData. If either is missing it goes straight to
 * the main screen; otherwise it shows the image and schedules goMain. Both the timer and a tap end
 * in viewMain, which cancels the other path.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.data.AdData;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.AdLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.Ad;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 启动页：有缓存的广告时显示几秒广告，点击广告上报后进入主界面；没有广告直接进入主界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    private static final long AD_SHOW_MILLIS = 3000;

    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;

    private final Handler handler = new Handler();
    /**
     * Kept as one instance so that removeCallbacks in viewMain cancels exactly the Runnable that
     * was posted.
     */
    private final Runnable goMain = this::viewMain;
    private Ad ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ad = AdData.INSTANCE.getLatestAd();
        File adFile = AdData.INSTANCE.getLatestAdCacheFile();
        if (ad == null || adFile == null || !adFile.exists()) {
            viewMain();
            return;
        }
        Glide.with(this).load(adFile).into(ivImg);
        handler.postDelayed(goMain, AD_SHOW_MILLIS);
    }

    @Event(R.id.ivImg)
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        // The click report's result is ignored, and viewMain runs right away without waiting for
        // it.
        AdLogic.adClick(ad.getId(), new ObjectResultCallback<Ad>(Ad.class) {
            @Override
            public void onObjectSuccess(Result<Ad> result) {
            }
        });
        viewMain();
    }

    private void viewMain() {
        handler.removeCallbacks(goMain);
        UIRouter.viewMain(this);
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }
}
