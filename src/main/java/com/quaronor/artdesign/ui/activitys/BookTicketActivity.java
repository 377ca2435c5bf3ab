/*
 * Shows one convention's details and a list of ticket buyers, then creates an order and pays for
 * it with WeChat or Alipay. The convention arrives as a Parcelable extra; without it the screen
 * closes at once. Paying runs as a chain of main-thread EventBus handlers: createOrder yields a
 * CreateOrderMsg, which starts either a WeChat or an Alipay payment request. The payment data is
 * handed to PayUtils, and success opens the order result screen with the saved orderId. The
 * adapter calls back onBookManChange so the total price follows the number of buyers.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pay.PayListner;
import com.pay.PayUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.MeetingOrderLogic;
import com.quaronor.artdesign.http.model.request.BookMan;
import com.quaronor.artdesign.http.model.request.PayType;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.http.msg.AliPayMsg;
import com.quaronor.artdesign.http.msg.CreateOrderMsg;
import com.quaronor.artdesign.http.msg.WechatPayMsg;
import com.quaronor.artdesign.http.msg.WechatPayResultMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.BookmanAdapter;
import com.quaronor.artdesign.utils.IdCardUtils;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_book_ticket)
public class BookTicketActivity extends BaseActivity implements BookmanAdapter.OnBookManChangeListner {
    private static final String UM_TAG = "购票";
    /**
     * Public so callers can build the Intent themselves; viewInfo stores the ConventionContent
     * Parcelable under this key.
     */
    public static final String KEY_CONVETION_CONTENT = "conventionContent";

    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView  tvTitle;
    @ViewInject(R.id.llTime)
    LinearLayout       llTime;
    @ViewInject(R.id.tvTime)
    AppCompatTextView  tvTime;
    @ViewInject(R.id.tvAddress)
    AppCompatTextView  tvAddress;
    @ViewInject(R.id.tvPrice)
    AppCompatTextView  tvPrice;
    @ViewInject(R.id.tvTotalPrice)
    AppCompatTextView tvTotalPrice;
    @ViewInject(R.id.rbAlipay)
    AppCompatRadioButton rbAlipay;
    /**
     * Constructed with this activity as its change listener, so buyer list changes reach
     * onBookManChange.
     */
    BookmanAdapter           bookmanAdapter = new BookmanAdapter(this);
    private ConventionContent content;
    //会议订单ID
    private String  orderId;
    /**
     * Created and registered in onCreate, only when content is present, and later passed to
     * PayUtils.payWechat.
     */
    private IWXAPI  mIWXAPI;

    public static void viewInfo(@NonNull Context context, @NonNull ConventionContent conventionContent) {
        Intent intent = new Intent(context, BookTicketActivity.class);
        intent.putExtra(KEY_CONVETION_CONTENT, conventionContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // content stays null when the extra is absent, which sends onCreate into the error branch.
        content = getIntent().getParcelableExtra(KEY_CONVETION_CONTENT);
        if (content != null) {
            // The WeChat API is created and registered before any payment can start; payWechat
            // later relies on this instance.
            mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            x.view().inject(this);
            String imgUrl = content.cover;
            if (!TextUtils.isEmpty(imgUrl)) {
                // When loading the cover URL fails, Glide falls back to the loading image; the
                // same image is used when there is no URL.
                Glide.with(this).load(imgUrl).error(Glide.with(this).load(R.mipmap.img_pic_loading)).into(ivImg);
            } else {
                Glide.with(this).load(R.mipmap.img_pic_loading).into(ivImg);
            }
            tvTitle.setText(content.title);
            // Start and end dates are joined with a tilde, giving "start~end" with each part from
            // PhpTypeUtils.getDateString.
            tvTime.setText(String.format("%1$s~%2$s", PhpTypeUtils.getDateString(content.getStartTime()), PhpTypeUtils.getDateString(content.getEndTime())));
            tvAddress.setText(content.address);
            // The price is shown with two decimals, so 99.5 is displayed as "99.50".
            tvPrice.setText(String.format("%1$.2f", content.getPrice()));
            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recycler_view.setAdapter(bookmanAdapter);
            // The list starts with one empty buyer, so checkManInfos always has at least one entry
            // to check unless the adapter removes it.
            bookmanAdapter.addBookMan(new BookMan());
        } else {
            LogUtil.i("购票信息为空");
            showToast("购票信息为空");
            // Finishing here avoids the later handlers, which read content.id and
            // content.getPrice() without a null check.
            finish();
        }
    }

    @Event({R.id.btnBack, R.id.btnPayOrder, R.id.btnAdd})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.btnAdd: {
                // Each tap adds one blank BookMan row; the price per row is charged through
                // onBookManChange.
                bookmanAdapter.addBookMan(new BookMan());
                break;
            }
            case R.id.btnPayOrder: {
                buyTickets();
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
        MobclickAgent.onPause(this);
    }

    private void buyTickets() {
        //判断购票人信息是否填写
        getWindow().getDecorView().clearFocus();
        if (checkManInfos()) {
            //2:支付宝 1:微信
            int payType;
            if (rbAlipay.isChecked()) {
                payType = 2;
            } else {
                payType = 1;
            }
            // The radio choice becomes the numeric pay type sent with the order; the reply arrives
            // in onCreateOrderMsg.
            MeetingOrderLogic.createOrder(content.id, payType, bookmanAdapter.getBookMans());
        }
    }

    /**
     * Checks run buyer by buyer and field by field: name, Chinese name, ID present, ID valid,
     * phone present, phone matching "1" plus ten digits. The first failure shows its toast and
     * returns false.
     */
    private boolean checkManInfos() {

        for (BookMan bookMan : bookmanAdapter.getBookMans()) {
            if (TextUtils.isEmpty(bookMan.name)) {
                showToast("请输入购票人姓名");
                return false;
            } else if (!IdCardUtils.isChinessName(bookMan.name)) {
                showToast("请输入中文姓名");
                return false;
            } else if (TextUtils.isEmpty(bookMan.idCode)) {
                showToast("请输入购票人身份证号码");
                return false;
            } else if (!IdCardUtils.isIdcard(bookMan.idCode)) {
                showToast("请输入有效购票人身份证号码");
                return false;
            } else if (TextUtils.isEmpty(bookMan.phone)) {
                showToast("请输入购票人手机号码");
                return false;
            } else if (!bookMan.phone.matches("1[\\d]{10}")) {
                showToast("请输入有效11位手机号码");
                return false;
            }
        }
        // Reached only when every buyer passes; an empty list also returns true.
        return true;
    }

    @Override
    public void onBookManChange(List<BookMan> bookMans) {
        // The total is the unit price times the number of buyers, formatted to two decimals. For
        // example, 99.5 and 2 buyers gives "199.00".
        tvTotalPrice.setText(String.format("%1$.2f", content.getPrice() * bookMans.size()));
    }

    //监听创建订单结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderMsg(CreateOrderMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            // The id is kept so the payment success handlers can pass it to
            // UIRouter.viewOrderResult.
            this.orderId = msg.orderId;
            PayType parType = msg.getParType();
            // A null pay type from the reply ends the flow with a toast; a type that matches
            // neither case ends silently.
            if (parType != null) {
                switch (parType) {
                    case Wechat: {
                        MeetingOrderLogic.applyWechatPay(msg.orderId);
                        break;

                    }
                    case Alipay: {
                        MeetingOrderLogic.applyAliPay(msg.orderId);
                        break;

                    }
                    default:
                        break;
                }
            } else {
                showToast("不支持的支付方式");
            }

        } else {
            showToast(msg.msg);
        }
    }

    //监听微信支付数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayMsg(WechatPayMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            // The server's WeChat payment data is handed to the SDK through the registered API;
            // the outcome comes back as a WechatPayResultMsg.
            PayUtils.payWechat(mIWXAPI, msg.datas);
        } else {
            showToast(msg.msg);
        }
    }

    //监听微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResultMsg(WechatPayResultMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            //成功就提示
            showToast("支付成功");
            // The order result screen is opened with the orderId saved in onCreateOrderMsg; it
            // stays null if no order reply has arrived.
            UIRouter.viewOrderResult(this, true, orderId);
            finish();
        } else {
            showToast(msg.msg);
        }
    }

    //监听支付宝支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayMsg(final AliPayMsg msg) {
        //判断是否成功
        if (msg.isSucess()) {
            LogUtil.i("支付宝支付数据:\n" + msg.datas);
            // The Alipay outcome comes through this listener rather than EventBus: success opens
            // the order result screen and finishes, while an error only shows its text and keeps
            // the screen open for a retry.
            PayUtils.payAlipay(BookTicketActivity.this, msg.datas, new PayListner() {
                @Override
                public void onSuccess() {
                    showToast("支付成功");
                    UIRouter.viewOrderResult(BookTicketActivity.this, true, orderId);
                    finish();
                }

                @Override
                public void onError(String error) {
                    showToast(error);

                }
            });
        } else {
            showToast(msg.msg);
        }
    }


}
