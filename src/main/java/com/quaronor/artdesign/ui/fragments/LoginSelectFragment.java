/*
 * Shows the sign-in choices (WeChat, QQ, account) with links to settings and the two protocol
 * pages, and replaces itself with UserCenterFragment once a user is logged in. WeChat and QQ
 * sign-in ask the platform for the user's profile through UMShareAPI, and authListner turns that
 * profile into a UserLogic login call. The login outcome arrives as a LoginMsg event in
 * onLoginMsg, which either swaps in the user center or routes a new third-party user to phone
 * binding. onResume and onPause open and close the analytics page span under UM_TAG.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.LoginMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_login_select)
public class LoginSelectFragment extends BaseMumFragment {

    /**
     * Page label for analytics; onResume starts the span and onPause ends it, so the two calls
     * stay paired.
     */
    private static final String UM_TAG="选择登录方式";
    @ViewInject(R.id.copyright)
    AppCompatTextView copyright;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }
    @Override
    public void onStart() {
        super.onStart();
        // The year is read from the device calendar on each start, so the range's end follows the
        // clock; %1$s formats the int year as text.
        copyright.setText(String.format("版权所有© 1997-%1$s 示例传媒有限公司",
                Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    @Event(value = {R.id.llLonginWechat,R.id.llLonginQQ,R.id.llLonginAccount,
    R.id.setting,R.id.userProtocol,R.id.privateProtocol}
    )
    private void onClick(View v){
        // Repeated taps in quick succession are dropped before any routing or login starts.
        if(UIUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.setting:
                UIRouter.viewSysSetting(getActivity());
                break;
            case R.id.userProtocol:
                UIRouter.viewUserProtocol(getActivity());
                break;
            case R.id.privateProtocol:
                UIRouter.viewPrivateProtocol(getActivity());
                break;
            case R.id.llLonginWechat:
                loginByWechat();
                break;
            case R.id.llLonginQQ:
                loginByQQ();
                break;
            case R.id.llLonginAccount:
                UIRouter.login(v.getContext());
                break;
        }
    }
    public void loginByWechat(){
        // Asks the platform for authorization and the user profile; the outcome comes back to
        // authListner, the same listener QQ uses.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListner);
    }
    public void loginByQQ(){
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListner);
    }
    private final UMAuthListener authListner=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.d("onstart:" + share_media);
        }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtil.i("授权登录成功:" + share_media);
            Map<String, String> params = new HashMap<String, String>();
            // For WeChat the profile keys unionid, gender, name and iconurl become request params;
            // gender "男" gives sex "1", and any other value, including a missing one, gives "0".
            if (share_media == SHARE_MEDIA.WEIXIN) {
                LogUtil.i("获取微信授权信息成功");
                params.put("unionid", map.get("unionid"));
                if ("男".equals(map.get("gender"))) {
                    params.put("sex", "1");
                } else {
                    params.put("sex", "0");
                }
                params.put("nicname", map.get("name"));
                params.put("headimg", map.get("iconurl"));
                UserLogic.loginByWechat(params);
            } else if (share_media == SHARE_MEDIA.QQ) {
                LogUtil.i("获取QQ授权信息成功");
                // The QQ profile map is passed on unchanged.
                UserLogic.loginByQQ(map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast("获取用户信息失败，请尝试重新获取");
            LogUtil.d("onError:" + share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtil.d("onCancel:" + share_media);
            if(SHARE_MEDIA.WEIXIN==share_media){
                showToast("微信登录取消");
            }else if(SHARE_MEDIA.QQ==share_media||SHARE_MEDIA.QZONE==share_media){
                showToast("QQ登录取消");
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // A user already logged in goes straight to the user center instead of seeing the choices.
        if(UserContext.isLogin()){
            showUserInfo();
        }
        MobclickAgent.onPageStart(UM_TAG);
    }
    /**
     * Runs on the main thread because it shows toasts and routes screens. On status 10035 a WeChat
     * or QQ login goes to phone binding with msg.dataMaps. Any other login type, or any other
     * failure, only shows msg.msg. A login made in LoginActivity, opened over this tab, is left to
     * LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsg(LoginMsg msg){
        // Events that arrive while this fragment is not resumed are ignored.
        if(!isResumed()){
            return;
        }
        if(msg.isSucess()){
            showToast("登录成功");
            // Requests fresh user info and swaps in the user center at once, without waiting for
            // that reply.
            UserLogic.getUserInfo();
            showUserInfo();
        }else{
            if(msg.status==10035){
                if(msg.isWechatLogin()){
                    showToast("微信新用户登录，请先绑定手机号码");
                    UIRouter.bindPhoneWechat(getActivity(),msg.dataMaps);
                }else if(msg.isQQLogin()){
                    showToast("QQ新用户登录，请先绑定手机号码");
                    UIRouter.bindPhoneQQ(getActivity(),msg.dataMaps);
                }else{
                    showToast(msg.msg);
                }
            }else{
                showToast(msg.msg);
            }
        }
    }

    @Override
    protected void showLogin() {

    }

    @Override
    protected void showUserInfo() {
        // Replaces everything in mumContainer, this fragment included; commitAllowingStateLoss
        // lets the swap run even after state was saved, at the cost of it possibly not surviving a
        // restore.
        getFragmentManager().beginTransaction().replace(R.id.mumContainer,new UserCenterFragment()).commitAllowingStateLoss();
    }
}
