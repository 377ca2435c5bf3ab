/*
 * Shows a paper's title, author, time and price, and lets the user pay for it by Alipay or WeChat
 * with an optional invoice. Paying runs from the Book button through payPaper's invoice check,
 * then prePayTSGPaper, which reuses a cached order id or creates one through PaperLogic, then
 * payOrder, which picks a channel from the checked radio button and gets a cached or fresh payment
 * payload before handing it to PayUtils. OrderCache keeps the order id per paper id and each
 * payload per order id, so a retry skips server calls already made. Alipay reports back through
 * PayListner, WeChat through a WechatPayResultMsg event, and both open the result screen on
 * success.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pay.PayListner;
import com.pay.PayUtils;
import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.OrderCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.http.msg.WechatPayResultMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_paper_order)
public class PaperOrderActivity extends BaseActivity {

    private static final String UM_TAG = "稿费详情";
    private static final String KEY_PAPER_INFO = "paperInfo";

    /**
     * Read from the launching intent; the other methods assume it is non-null, which onCreate
     * ensures by finishing the activity when it is missing.
     */
    private PaperInfo paperInfo;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;

    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;

    @ViewInject(R.id.tvPrice)
    AppCompatTextView tvPrice;

    @ViewInject(R.id.btnFapiao)
    SwitchCompat btnFapiao;

    @ViewInject(R.id.llFapiao)
    LinearLayout llFapiao;

    @ViewInject(R.id.etFPHead)
    AppCompatEditText etFPHead;

    @ViewInject(R.id.etFPShuihao)
    AppCompatEditText etFPShuihao;

    @ViewInject(R.id.rbAlipay)
    AppCompatRadioButton rbAlipay;

    @ViewInject(R.id.rbWechatpay)
    AppCompatRadioButton rbWechatpay;

    /**
     * Created in onCreate and passed to PayUtils.payWechat for every WeChat payment.
     */
    private IWXAPI mIWXAPI;

    /**
     * Puts the paper into the intent as a Parcelable under KEY_PAPER_INFO, the key onCreate reads
     * back.
     */
    public static void payPaper(@NonNull Context context,@NonNull PaperInfo paperInfo) {
        Intent it = new Intent(context, PaperOrderActivity.class);
        it.putExtra(KEY_PAPER_INFO,paperInfo);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperInfo = getIntent().getParcelableExtra(KEY_PAPER_INFO);
        // Views and handlers are bound only when a paper is present, so no handler can run against
        // a null paperInfo.
        if(paperInfo!=null){
            x.view().inject(this);
            mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            initView();
        }else{
            finish();
        }

    }

    private void initView() {
        tvTime.setText(paperInfo.addTimeDesc);
        tvTitle.setText(paperInfo.title);
        tvAuthorName.setText(paperInfo.author);
        // The price is followed by the yuan sign, so a price of 30 shows as "30元".
        tvPrice.setText(String.format("%1$s元",paperInfo.price));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics times each visit to this page under
        // UM_TAG.
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Registered as a checked-change listener, not a click, so it receives the switch's new state.
     */
    @Event(value = {R.id.btnFapiao},type = CompoundButton.OnCheckedChangeListener.class)
    private void onSwichCheckChanged(View view, boolean isChecked) {
        // A change that isFastClick rejects returns before the invoice fields are shown or hidden.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnFapiao:
                llFapiao.setVisibility(isChecked?View.VISIBLE:View.GONE);
                break;
        }
    }

    /**
     * Back finishes the screen and Book starts payment; any other bound id matches no case and
     * does nothing.
     */
    @Event(value = {R.id.btnBack,R.id.btnBook,2131231402})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnBook:
                payPaper();
                break;
        }
    }

    private void payPaper() {
        // The header and tax number are read even when the invoice switch is off, and createOrder
        // receives them together with that flag.
        boolean isFaPiao = btnFapiao.isChecked();
        String headLv = etFPHead.getText().toString();
        String number = etFPShuihao.getText().toString();
        // an invoice for anyone other than a private person needs a tax number
        if(isFaPiao && !headLv.equals("个人") && TextUtils.isEmpty(number)){
            showToast("请输入单位税号");
        }else{
            // Reached when the invoice is off, when the header is exactly 个人, or when a tax number
            // is given; the match is exact, so 个人 with extra spaces still needs a number.
            prePayTSGPaper(isFaPiao,headLv,number);
        }
    }

    private void prePayTSGPaper(boolean isFaPiao, String headLv, String number) {
        // Because the order id is cached per paper, a second tap or a retry after a failed payment
        // reuses the order instead of creating another.
        String orderNo = OrderCache.getTSGOrderId(paperInfo.paperId + "");
        if(TextUtil.isEmpty(orderNo)){
            // The waiting dialog covers only the create call and is hidden as soon as its callback
            // arrives.
            showWaiteDialog();
            PaperLogic.createOrder(paperInfo.paperId + "",isFaPiao,headLv,number,new ObjectResultCallback<String>(String.class) {
                @Override
                public void onObjectSuccess(Result<String> result) {
                    hiddentWaiteDialog();
                    if(result!=null && !TextUtils.isEmpty(result.data)){
                        LogUtil.i(String.format("订单：%1$s 创建成功",result.data));
                        // Cached before payment starts, so an abandoned or failed payment can be
                        // retried against the same order.
                        OrderCache.putTSGOrderId(paperInfo.paperId + "",result.data);
                        payOrder(result.data);
                    }else{
                        showToast("订单创建失败……");
                    }
                }
            });
        }else{
            payOrder(orderNo);
        }

    }

    /**
     * Hands the same paper to the result screen.
     */
    private void toPaySucessPage() {
        UIRouter.viewPaperPayResult(this,paperInfo);
    }

    /**
     * An empty order id is only logged and nothing is paid. Each radio button is checked
     * separately.
     */
    private void payOrder(String orderNo){
        if(!TextUtil.isEmpty(orderNo)){
            if(rbAlipay.isChecked()){
                LogUtil.i("用户选择支付宝进行支付");
                prePayAlipay(orderNo);
            }
            if(rbWechatpay.isChecked()){
                LogUtil.i("用户选择微信进行支付");
                prePayWechat(orderNo);
            }
        }else{
            LogUtil.i("订单号为空，取消支付……");
        }
    }

    private void prePayWechat(final String orderNo) {
        // A WeixinData payload already cached for this order skips the applyWechatPay request.
        WeixinData wechat = OrderCache.getTSGOrderWechat(orderNo);
        if(wechat == null){
            PaperLogic.applyWechatPay(orderNo, new ObjectResultCallback<WeixinData>(WeixinData.class) {
                @Override
                public void onObjectSuccess(Result<WeixinData> result) {
                    // Only a successful, non-empty payload is cached and used; any other outcome
                    // shows a toast and nothing is cached.
                    if(result.isSuccess() && result.data!=null){
                        OrderCache.putTSGOrderWechat(orderNo,result.data);
                        payWechat(result.data);
                    }else{
                        showToast("交易信息为空，请重新提交……");
                    }
                }
            });
        }else{
            payWechat(wechat);
        }
    }

    private void payWechat(WeixinData result) {
        PayUtils.payWechat(mIWXAPI,result);
    }

    private void prePayAlipay(final String orderNo) {
        // Same caching as WeChat: a stored Alipay order string skips applyAliPay.
        String orderInfo = OrderCache.getTSGOrderAlipay(orderNo);
        if(TextUtil.isEmpty(orderInfo)){
            PaperLogic.applyAliPay(orderNo, new ObjectResultCallback<String>(String.class) {
                @Override
                public void onObjectSuccess(Result<String> result) {
                    if(result != null && !TextUtils.isEmpty(result.data)){
                        OrderCache.putTSGOrderAlipay(orderNo,result.data);
                        payAlipay(result.data);
                    }else{
                        showToast("交易信息为空，请重新提交……");
                    }
                }
            });
        }else {
            payAlipay(orderInfo);
        }
    }

    private void payAlipay(String orderInfo) {
        // Success shows a toast and opens the result page; an error only shows its message, so the
        // cached order and payload stay ready for another try.
        PayUtils.payAlipay(PaperOrderActivity.this, orderInfo, new PayListner() {
            @Override
            public void onSuccess() {
                showToast("支付成功");
                toPaySucessPage();
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * WeChat results arrive as an EventBus message rather than through payWechat; ThreadMode.MAIN
     * delivers them on the UI thread, so toasts and navigation are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResultMsg(WechatPayResultMsg msg){
        // Hides the waiting dialog in case it is still showing when the result arrives.
        hiddentWaiteDialog();
        if(msg.isSucess()){
            showToast("支付成功");
            toPaySucessPage();
        }else{
            showToast(msg.msg);
        }
    }
}
