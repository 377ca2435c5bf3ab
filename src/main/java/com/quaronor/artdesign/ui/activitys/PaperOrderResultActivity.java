/*
 * Result screen for a paper payment. It is started through viewPayResult with the paper and closes
 * itself at once if that extra is missing. Otherwise it only binds its layout and click handler
 * and reports page time to analytics, and each of its buttons simply finishes it.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_paper_order_pay_result)
public class PaperOrderResultActivity extends BaseActivity {
    private static final String UM_TAG = "投稿费用支付结果";
    private static final String KEY_PAPER_INFO = "paperInfo";

    /**
     * The non-null check in onCreate decides whether the screen is shown at all.
     */
    private PaperInfo paperInfo;

    /**
     * Stores the paper under KEY_PAPER_INFO, the key onCreate reads.
     */
    public static void viewPayResult(@NonNull Context context,@NonNull PaperInfo paperInfo){
        Intent it = new Intent(context, PaperOrderResultActivity.class);
        it.putExtra(KEY_PAPER_INFO,paperInfo);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperInfo = getIntent().getParcelableExtra(KEY_PAPER_INFO);
        // Injection binds the layout and onClick only when a paper is present; without one the
        // screen finishes before anything is bound.
        if(paperInfo!=null){
            x.view().inject(this);
        }else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page under UM_TAG.
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event(value = {R.id.btnBack,R.id.btnTSG,R.id.btnOk})
    private void onClick(View view) {
        // Taps that isFastClick rejects are ignored.
        if (UIUtils.isFastClick()) {
            return;
        }
        // Back, btnTSG and OK all just close this screen.
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.btnTSG:
            case R.id.btnOk:
                finish();
                break;
        }
    }
}
