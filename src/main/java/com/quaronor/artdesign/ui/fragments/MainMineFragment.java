/*
 * Switches the "mine" tab between a login-choice screen and the user center by replacing the child
 * fragment in mumContainer, depending on UserContext.isLogin(). The check runs when the view is
 * created and again on every resume, so logging in or out on another screen shows when the user
 * returns. Page views are reported to MobclickAgent between onResume and onPause.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fragment_main_mum)
public class MainMineFragment extends BaseMumFragment {

    /**
     * Page name passed to both MobclickAgent.onPageStart and onPageEnd.
     */
    private static final String UM_TAG = "我的";
    //用户个人信息的UI
    final String TYPE_USER_INFO = "userInfo";
    //登陆选择注册UI
    final String TYPE_LOGIN = "login";
    /**
     * Holds the state last shown; it is null until onCreateView makes the first switch.
     */
    String type = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        handleUIViewByUserLoginState(getNewUserLoginState());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
    }

    /**
     * Any value other than TYPE_USER_INFO, TYPE_LOGIN included, shows the login screen. The child
     * fragment is replaced with a new instance on each call, even when the state has not changed.
     */
    private void handleUIViewByUserLoginState(@NonNull String type) {
        switch (type) {
            default:
                showLogin();
                LogUtil.d("切换用户登录页面");
                break;
            case TYPE_USER_INFO:
                showUserInfo();
                LogUtil.d("切换用户中心页面");
                break;
        }
        this.type = type;
    }

    /**
     * Turns the login flag into one of the two screen constants that handleUIViewByUserLoginState
     * switches on.
     */
    private String getNewUserLoginState() {
        if (UserContext.isLogin()) {
            return TYPE_USER_INFO;
        } else {
            return TYPE_LOGIN;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The state is checked again on each resume, so a login or logout made elsewhere is shown
        // without recreating this fragment.
        handleUIViewByUserLoginState(getNewUserLoginState());
        MobclickAgent.onPageStart(UM_TAG);// 统计页面
    }

    /**
     * 显示登录
     */
    @Override
    protected void showLogin() {
        // The child manager holds what mumContainer shows, so it goes and comes back with this
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.mumContainer, new LoginSelectFragment()).commit();
    }

    /**
     * 显示当前用户的信息
     */
    @Override
    protected void showUserInfo() {
        // Each call puts a new UserCenterFragment in place of whatever mumContainer held.
        getChildFragmentManager().beginTransaction().replace(R.id.mumContainer, new UserCenterFragment()).commit();
    }


}
