/*
 * Collects a recipient name, phone number and address for one magazine, creates an order on the
 * server and pays it with Alipay or WeChat Pay, depending on which radio button is checked. The
 * static bookMagazine opens the screen with the magazine as a parcelable extra, and onCreate
 * finishes at once if that extra is missing. Tapping btnBook validates the fields, then calls
 * createOrder, then payOrder, which asks the server for payment data and hands it to PayUtils. An
 * Alipay result comes back through a PayListner, while a WeChat result arrives later as a
 * WechatPayResultMsg event. A successful payment returns to MagazineListActivity.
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
import android.text.TextUtils;
import android.view.View;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pay.PayListner;
import com.pay.PayUtils;
import com.pay.wxpay.model.WeixinData;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MagazineLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.http.msg.WechatPayResultMsg;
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

/**
 * Description: 订杂志详情界面
 */
@ContentView(R.layout.activity_magazine_order)
public class MagazineOrderActivity extends BaseActivity {

    /**
     * Extra key shared by bookMagazine, which writes it, and onCreate, which reads it.
     */
    private static final String KEY_MAGAZINE = "magazine";
    /**
     * Page name sent to MobclickAgent; the onPageStart call in onResume and the onPageEnd call in
     * onPause must use the same value.
     */
    private static final String UM_TAG = "订阅详情";

    /**
     * Entry point for this screen; the info is passed as a parcelable extra, since onCreate reads
     * it back with getParcelableExtra.
     */
    public static void bookMagazine(@NonNull Context context, @NonNull MagazineInfo info) {

        Intent intent = new Intent(context, MagazineOrderActivity.class);
        intent.putExtra(KEY_MAGAZINE, info);
        context.startActivity(intent);
    }

    @ViewInject(R.id.tvPrice)
    AppCompatTextView tvPrice;
    @ViewInject(R.id.tvUserName)
    AppCompatEditText tvUserName;
    @ViewInject(R.id.tvPhone)
    AppCompatEditText tvPhone;
    @ViewInject(R.id.tvAddress)
    AppCompatTextView tvAddress;
    @ViewInject(R.id.tvDetailAddress)
    AppCompatEditText tvDetailAddress;
    @ViewInject(R.id.rbAlipay)
    AppCompatRadioButton rbAlipay;
    @ViewInject(R.id.rbWechatpay)
    AppCompatRadioButton rbWechatpay;

    /**
     * Magazine being ordered; its id is sent with the order and its price is shown on screen.
     */
    private MagazineInfo data;

    /**
     * Created only when a magazine was passed in, and used by the WeChat branch of payOrder.
     */
    private IWXAPI mIWXAPI;
    /**
     * Created when the activity is built, so onCreate can preload city data with init before the
     * picker is first shown.
     */
    CityPickerView cityPickerView = new CityPickerView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        data = getIntent().getParcelableExtra(KEY_MAGAZINE);

        // Views must be injected before tvPrice is used below.
        x.view().inject(this);

        if (data != null) {
            mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            // A price of 30, for example, is shown as "30元".
            tvPrice.setText(String.format("%1$s元", data.price));

            //预先加载城市选择器数据
            cityPickerView.init(this);
        } else {
            // With no magazine there is nothing to order, so the screen closes.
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

    @Event(value = {
            R.id.btnBack, R.id.btnBook,
            R.id.tvAddress,
    })
    private void onClick(View clickItem) {

        // Taps in quick succession are ignored, which keeps a double tap on btnBook from
        // submitting two orders.
        if (UIUtils.isFastClick()) {
            return;
        }

        switch (clickItem.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvAddress:
                editAddress();
                break;
            case R.id.btnBook:
                bookMagazine();
                break;
        }
    }

    /**
     * 选择地址
     */
    private void editAddress() {

        //城市选择器的样式配置
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor("#DF3532")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();

        // The config and listener are applied again each time the picker opens.
        cityPickerView.setConfig(cityConfig);
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                super.onSelected(province, city, district);
                LogUtil.i(String.format("province:%1$s,city:%2$s,district:%3$s", province, city, district));
                // Province, city and district are joined with spaces using each bean's string
                // form; this text is later sent as the first part of the address.
                tvAddress.setText(String.format("%1$s %2$s %3$s", province, city, district));
            }
        });
        cityPickerView.showCityPicker();
    }

    /**
     * 向服务器提交订单
     */
    private void bookMagazine() {

        // Fields are checked in screen order; the first empty one shows its own hint as a toast,
        // and nothing is submitted.
        String userName = tvUserName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(tvUserName.getHint());
            return;
        }

        String phone = tvPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(tvPhone.getHint());
            return;
        }
        // matches() must match the whole string: "13800138000" (a 1 followed by ten digits)
        // passes, while a ten-digit number or one with spaces fails.
        if (!phone.matches("1[\\d]{10}")) {
            showToast("请输入有效的11位手机号码");
            return;
        }

        String address = tvAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast(tvAddress.getHint());
            return;
        }

        String detailAddress = tvDetailAddress.getText().toString();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast(tvDetailAddress.getHint());
            return;
        }

        // The dialog stays up through order creation and payment; the failure paths and the
        // payment results below hide it.
        showWaiteDialog();
        // Region and detail are joined with no separator, so "A B C" plus "Room 1" is sent as "A B
        // CRoom 1".
        MagazineLogic.createOrder(data.id, userName, phone, address + detailAddress, new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {

                // A null result or an empty order number both count as a failed order.
                if ((result == null) || TextUtils.isEmpty(result.data)) {
                    showToast("订单创建失败……");
                    hiddentWaiteDialog();
                } else {
                    LogUtil.i(String.format("订单：%1$s 创建成功，选择支付方式进行支付", result.data));
                    payOrder(result.data);
                }
            }
        });
    }

    /**
     * 返回杂志列表
     */
    private void back2MagazinList() {

        Intent intent = new Intent(this, MagazineListActivity.class);
        // CLEAR_TOP brings back an existing list screen and finishes any activities above it,
        // including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 给订单进行支付
     *
     * @param orderNo 订单号
     */
    private void payOrder(String orderNo) {

        // Each radio button is tested in its own if statement, and each one starts its own server
        // request for payment data.
        if (!TextUtil.isEmpty(orderNo)) {
            if (rbAlipay.isChecked()) {
                LogUtil.i("用户选择支付宝进行支付");
                MagazineLogic.applyAliPay(orderNo, new ObjectResultCallback<String>(String.class) {
                    @Override
                    public void onObjectSuccess(Result<String> result) {

                        if (result != null && !TextUtils.isEmpty(result.data)) {
                            // The string returned by the server is passed to the Alipay call as it
                            // is; the outcome comes back through this listener, and on success the
                            // screen returns to the list.
                            PayUtils.payAlipay(MagazineOrderActivity.this, result.data, new PayListner() {
                                @Override
                                public void onSuccess() {

                                    showToast("支付成功");
                                    hiddentWaiteDialog();
                                    back2MagazinList();
                                }

                                @Override
                                public void onError(String error) {
                                    hiddentWaiteDialog();
                                    showToast(error);
                                }
                            });

                        } else {
                            showToast("交易信息为空，请重新提交……");
                            hiddentWaiteDialog();
                        }
                    }
                });
            }
            if (rbWechatpay.isChecked()) {
                LogUtil.i("用户选择微信进行支付");
                MagazineLogic.applyWechatPay(orderNo, new ObjectResultCallback<WeixinData>(WeixinData.class) {
                    @Override
                    public void onObjectSuccess(Result<WeixinData> result) {

                        if (result.isSuccess() && (result.data != null)) {

                            // The WeChat outcome is not reported here; it arrives as a
                            // WechatPayResultMsg, so the wait dialog stays up until
                            // onWechatPayResultMsg handles it.
                            PayUtils.payWechat(mIWXAPI, result.data);
                        } else {
                            showToast("交易信息为空，请重新提交……");
                            hiddentWaiteDialog();
                        }
                    }
                });
            }
        } else {
            LogUtil.i("订单号为空，取消支付……");
        }
    }

    /*
     **********************下面为微信支付回调***********************
	 */

    /**
     * 监听微信支付后的回调，根据返回码弹出相关信息
     * greenrobot 消息框架
     *
     * @param msg 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResultMsg(WechatPayResultMsg msg) {

        // Runs on the main thread, as the Subscribe annotation requires; the dialog is hidden for
        // both outcomes before the message is shown.
        hiddentWaiteDialog();
        if (msg.isSucess()) {
            showToast("支付成功");
            back2MagazinList();
        } else {
            showToast(msg.msg);
        }
    }
}
