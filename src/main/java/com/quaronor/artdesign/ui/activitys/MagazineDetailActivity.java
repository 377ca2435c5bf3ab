/*
 * Shows one magazine's cover, title, price, publisher and description from a MagazineInfo passed
 * in the intent. The screen closes at once if none was passed. The book button passes the same
 * object on to the ordering screen. Umeng page tracking is started and ended with the screen's
 * resume and pause.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.GlideApp;
import com.umeng.analytics.MobclickAgent;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_magazine_detail)
public class MagazineDetailActivity extends BaseActivity {

    /**
     * Extra key written by viewMagazineDetail and read in onCreate.
     */
    private static final String KEY_MAGAZINE = "magazine";
    /**
     * Page name reported to Umeng page start and end so time is counted for this screen.
     */
    private static final String UM_TAG = "杂志详情";

    public static void viewMagazineDetail(@NonNull Context context, @NonNull MagazineInfo info) {
        Intent intent = new Intent(context, MagazineDetailActivity.class);
        intent.putExtra(KEY_MAGAZINE, info);
        context.startActivity(intent);
    }

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvInfo)
    AppCompatTextView tvInfo;
    @ViewInject(R.id.tvPublish)
    AppCompatTextView tvPublish;
    @ViewInject(R.id.tvMoney)
    AppCompatTextView tvMoney;

    private MagazineInfo data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getIntent().getParcelableExtra(KEY_MAGAZINE);
        x.view().inject(this);
        // Without a MagazineInfo nothing can be shown, so the screen finishes instead.
        if (null != data) {
            GlideApp.loadImgCenterCrop(this, ivImg, data.cover);
            // An empty title shows the placeholder "暂无"; the description below is handled the same
            // way.
            if (!TextUtil.isEmpty(data.title)) {
                tvTitle.setText(data.title);
            } else {
                tvTitle.setText("暂无");
            }
            // Builds a price-per-unit label, e.g. price 30 with spec "期" gives "30元/期".
            tvMoney.setText(String.format("%1$s元/%2$s", data.price, data.spec));
            // An empty publisher leaves the text the layout already has.
            if (!TextUtil.isEmpty(data.shoper)) {
                tvPublish.setText(data.shoper);
            }
            if (!TextUtil.isEmpty(data.info)) {
                tvInfo.setText(data.info);
            } else {
                tvInfo.setText("暂无");
            }
        } else {
            finish();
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
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnBook})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Passes on the same MagazineInfo shown on this screen.
            case R.id.btnBook:
                // 预定杂志
                UIRouter.bookMagazine(this, data);
                break;
        }
    }

}
