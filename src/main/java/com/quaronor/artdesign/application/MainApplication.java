/*
 * Sets up the app-wide libraries in onCreate and publishes the instance in the static Instance
 * field. The push service and PGYerUtil wait for init, and its boolean guard lets that work run
 * once per process.
 */
package com.quaronor.artdesign.application;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.ixnovel.pgyer.PGYerUtil;
import com.quaronor.artdesign.cache.CacheInit;
import com.quaronor.artdesign.config.UserConfig;
import com.quaronor.artdesign.push.MyMessageHandler;
import com.quaronor.artdesign.push.UmengMessageClickHanlder;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.x;

public class MainApplication extends Application {

    public static MainApplication Instance;

    private boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Instance is assigned before the library setup, so it is already set while those calls
        // run.
        Instance = this;
        x.Ext.init(this);
        Utils.init(this);
        UserConfig.init(this);
        CacheInit.init(this);
        ScreenUtil.getInstance(this);
    }

    /**
     * 用户同意服务协议和隐私政策之后才初始化的第三方服务；每次回到前台都会调用，只执行一次
     */
    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so a repeated call returns early even while push
        // registration is still pending.
        initialized = true;
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificationClickHandler(new MyMessageHandler());
        pushAgent.setMessageHandler(new UmengMessageClickHanlder());
        // The registration outcome is only logged. A failure does not reset the flag, so init will
        // not retry it.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.i("push registered: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                LogUtils.w("push register failed: " + code + " " + desc);
            }
        });
        PGYerUtil.init();
    }
}
