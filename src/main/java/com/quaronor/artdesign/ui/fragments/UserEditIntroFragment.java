/*
 * Edits the user's intro text in place and closes itself when done. newInstance stores the
 * starting text in the arguments, onCreateView puts it in the field, and onResume raises the
 * keyboard. Publishing an empty or unchanged text only removes the fragment. A changed text is
 * sent with UserLogic.editIntro, and the fragment stays until an EditUserIntroMsg reply arrives.
 * On success it saves the text into the cached UserInfo and removes itself; on failure it shows
 * the message and stays open for another try.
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
import com.quaronor.artdesign.http.msg.EditUserIntroMsg;
import com.quaronor.artdesign.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_edit_intro)
public class UserEditIntroFragment extends BaseFragment {
    @ViewInject(R.id.btnPublish)
    AppCompatTextView btnPublsh;

    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;

    /**
     * The argument key shared by newInstance and onCreateView; both must use it for the text to
     * arrive.
     */
    private static final String KEY_INTRO = "birthday";
    /**
     * The starting text, used to spot an unchanged edit; it stays null when no argument was given,
     * and the field then starts empty.
     */
    String intro = null;

    public static UserEditIntroFragment newInstance(String intro) {
        UserEditIntroFragment userEditIntroFragment = new UserEditIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INTRO, intro);
        userEditIntroFragment.setArguments(bundle);
        return userEditIntroFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            intro = arguments.getString(KEY_INTRO);
        }

        View view = x.view().inject(this, inflater, container);
        tvContent.setText(intro == null ? "" : intro);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.showSoftInput(tvContent);
    }

    @Event({R.id.btnPublish, R.id.llEmpty})
    private void onClick(View view) {
        if (UIUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btnPublish:
                String content = tvContent.getText().toString();
                // Empty means null or zero length under TextUtils.isEmpty, so an emptied intro is
                // never sent.
                if (TextUtils.isEmpty(content)) {
                    getFragmentManager().beginTransaction().remove(this).commit();
                } else {
                    if (content.equals(intro)) {
                        getFragmentManager().beginTransaction().remove(this).commit();

                    } else {
                        // The fragment is not removed here; closing waits for the reply.
                        UserLogic.editIntro(content);
                    }
                }
                break;
            case R.id.llEmpty:
                KeyboardUtils.hideSoftInput(tvContent);
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserIntroMsgg(EditUserIntroMsg msg) {
        if (msg.isSucess()) {
            showToast("编辑用户名称成功");
            // The text is read from the field when the reply arrives and written into the cached
            // user info.
            UserContext.getUserInfo().intro = tvContent.getText().toString();
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            showToast(msg.msg);
        }
    }
}
