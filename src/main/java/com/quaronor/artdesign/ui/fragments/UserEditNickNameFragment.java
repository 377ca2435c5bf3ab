/*
 * Shows an editable nickname field prefilled from the fragment arguments, opens the keyboard on
 * each resume, and sends a changed, non-empty name through UserLogic.editNickName. The fragment
 * stays on screen until an EditUserNameMsg is delivered on the main thread. Success writes the
 * field's text into the cached user info and removes the fragment; failure shows the message's
 * text and leaves the field open for another try.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.EditUserNameMsg;
import com.quaronor.artdesign.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_edit_nick_name)
public class UserEditNickNameFragment extends BaseFragment  {

    @ViewInject(R.id.btnPublish)
    AppCompatTextView btnPublsh;

    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;

    String nickname = null;

    /**
     * Both newInstance and onCreateView go through this constant, so the argument round-trips
     * whatever string it holds.
     */
    private static final String KEY_NICK_NAME = "birthday";

    public static UserEditNickNameFragment newInstance(String nickName) {
        UserEditNickNameFragment fragment = new UserEditNickNameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NICK_NAME, nickName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before injection so the value is ready when the field is filled; a missing
            // bundle or key leaves the field empty.
            nickname = bundle.getString(KEY_NICK_NAME);
        }

        View view = x.view().inject(this, inflater, container);

        tvContent.setText(nickname == null ? "" : nickname);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after the fragment returns from the
        // background.
        KeyboardUtils.showSoftInput(tvContent);
    }

    @Event({R.id.btnPublish, R.id.llEmpty})
    private void onClick(View view) {
        // Taps inside UIUtils' fast-click window are dropped, which keeps a double tap on publish
        // from sending two edit requests.
        if (UIUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnPublish) {
            String content = tvContent.getText().toString();
            // Empty or unchanged text closes the fragment without any request; for example,
            // resubmitting the prefilled name as is just removes the fragment.
            if(TextUtils.isEmpty(content)||content.equals(nickname)){
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            //编辑用户昵称
            UserLogic.editNickName(content);
        }else if(id==R.id.llEmpty){
            // Hides the keyboard that onResume opened before the fragment is removed.
            KeyboardUtils.hideSoftInput(tvContent);
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserNameMsg(EditUserNameMsg msg) {
        if (msg.isSucess()) {
            showToast("编辑用户名称成功");
            // The name comes from the field at the moment the message arrives, not from the value
            // that was sent, so an edit made while waiting is what gets stored.
            UserContext.getUserInfo().username = tvContent.getText().toString();
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            showToast(msg.msg);
        }
    }

}
