/*
 * Receives the results that the WeChat SDK routes to this activity. IWXAPI parses each launch or
 * new intent and calls back onResp. onResp turns a payment result into a WechatPayResultMsg on the
 * default EventBus and closes the screen.
 */
package com.quaronor.artdesign.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaronor.artdesign.http.msg.WechatPayResultMsg;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果：微信 SDK 把结果交给这个界面，转发为 WechatPayResultMsg
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery, since the activity may be reused
        // rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are posted; responses of any other type just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Success and user cancel get their own texts, and every other code counts as a
            // failure; the raw errCode travels with the message as well.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付已取消";
                    break;
                default:
                    msg = "支付失败";
                    break;
            }
            EventBus.getDefault().post(new WechatPayResultMsg(resp.errCode, msg));
        }
        finish();
    }
}
