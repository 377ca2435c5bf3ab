/*
 * Draws the user-centre page and routes its buttons. Each onResume redraws from UserContext. A
 * logged-in user sees name, avatar and the home row, plus the live entry for a live admin. A
 * logged-out user sees the default avatar with the home row hidden, and showLogin puts a
 * LoginSelectFragment into mumContainer. Clicks pass a fast-click guard, and then a switch sends
 * each button to a UIRouter screen, some only after UserContextBusiness.checkLogin returns true.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends BaseMumFragment {

    @ViewInject(R.id.btnUserInfo)
    AppCompatTextView btnUserInfo;
    @ViewInject(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;
    @ViewInject(R.id.btnLiveEnter)
    LinearLayout btnLiveEnter;
    @ViewInject(R.id.llUserHome)
    LinearLayout llUserHome;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume, so a login or logout made on another screen shows up on return.
        updateUserInfoView();
    }

    private void updateUserInfoView() {
        if (isLogin()) {
            btnUserInfo.setText(UserContext.getUsername());
            llUserHome.setVisibility(View.VISIBLE);
            UserInfo userInfo = UserContext.getUserInfo();
            UserContext.loadUserAvatar(requireActivity(), ivUserAvatar, userInfo.head);
            // The live entry is visible only to live admins and gone for everyone else, so
            // btnLiveEnter can only be tapped by them.
            btnLiveEnter.setVisibility(userInfo.isLiveAdmin() ? View.VISIBLE : View.GONE);
        } else {
            btnUserInfo.setText("登录");
            ivUserAvatar.setBackgroundResource(R.mipmap.img_user_avantar);
            ivUserAvatar.setTag(null);
            llUserHome.setVisibility(View.GONE);
            // Runs on every resume while logged out, committing a new replace each time.
            showLogin();
        }
    }

    /**
     * Left empty, since the logged-in view is drawn by updateUserInfoView.
     */
    @Override
    protected void showUserInfo() {

    }

    @Override
    protected void showLogin() {
        // Uses the manager that holds this fragment, not the child manager, so LoginSelectFragment
        // replaces whatever sits in mumContainer.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mumContainer, new LoginSelectFragment());
        fragmentTransaction.commit();
    }

    @Event({R.id.llUserLogin, R.id.btnTSG, R.id.btnMyArticle,
            R.id.llUserHome, R.id.btnMyBook, R.id.btnBook, R.id.btnSetting,
            R.id.btnSysSetting, R.id.btnContactUs, R.id.btnMyFavorite,
            R.id.btnUserInfo, R.id.btnReaded, R.id.btnMyJudegement, R.id.btnMessage, R.id.btnLiveEnter})
    private void onClick(View view) {
        // Taps that come too close together are dropped before any routing.
        if (UIUtils.isFastClick()) return;

        // Of the 15 ids, btnLiveEnter, btnUserInfo, btnSysSetting, btnBook, btnSetting, btnTSG and
        // btnContactUs open their screen directly. The other 8 first pass
        // UserContextBusiness.checkLogin and do nothing when it returns false.
        switch (view.getId()) {
            case R.id.btnLiveEnter:
                UIRouter.liverCenter(view.getContext());
                break;
            case R.id.btnMessage:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyMessage(view.getContext());
                }
                break;
            case R.id.btnMyJudegement:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyJudegement(view.getContext());
                }
                break;
            case R.id.btnReaded:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyReadingHistory(view.getContext());
                }
                break;
            // Opens the same user-info screen as llUserLogin, but without the login check.
            case R.id.btnUserInfo:
                UIRouter.viewOrEditUserInfo(getActivity());
                break;
            case R.id.btnMyFavorite:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyFavorite(getActivity());
                }
                break;
            case R.id.btnSysSetting:
                UIRouter.viewSysSetting(getActivity());
                break;
            case R.id.btnBook:
                UIRouter.viewMagazine(view.getContext());
                break;
            case R.id.btnSetting:
                UIRouter.viewPriSetting(view.getContext());
                break;
            case R.id.btnTSG:
                UIRouter.viewTSG(view.getContext());
                break;
            case R.id.btnMyArticle:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyArticle(view.getContext());
                }
                break;
            case R.id.btnContactUs:
                UIRouter.viewContactUs(view.getContext());
                break;
            case R.id.llUserHome:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewHome(getActivity());
                }
                break;
            case R.id.btnMyBook:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewMyBook(getActivity());
                }
                break;
            case R.id.llUserLogin:
                if (UserContextBusiness.checkLogin(view.getContext())) {
                    UIRouter.viewOrEditUserInfo(getActivity());
                }
                break;
        }
    }

}
