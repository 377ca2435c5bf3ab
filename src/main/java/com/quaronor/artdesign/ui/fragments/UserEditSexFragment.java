/*
 * Lets the user pick a gender with two radio buttons, preselected from the argument string: "0"
 * selects female, and anything else, including null, selects male. Each change of selection
 * immediately sends "1" for male or "0" for female through UserLogic.editUserSex, with no confirm
 * step. When an EditUserSexMsg arrives on the main thread, success stores msg.sex in the cached
 * user info and removes the fragment, while failure shows the message text. The cancel button and
 * the empty area remove the fragment without sending anything.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.msg.EditUserNameMsg;
import com.quaronor.artdesign.http.msg.EditUserSexMsg;
import com.quaronor.artdesign.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_edit_sex)
public class UserEditSexFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.btnPublish)
    AppCompatTextView btnPublsh;

    @ViewInject(R.id.rbMale)
    RadioButton rbMale;
    @ViewInject(R.id.rbFemale)
    RadioButton rbFemale;
    @ViewInject(R.id.rgSex)
    RadioGroup rgSex;

    String sex = null;

    private static final String KEY_SEX = "sex";

    public static UserEditSexFragment newInstance(String sex) {
        UserEditSexFragment fragment = new UserEditSexFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEX, sex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before injection; a missing bundle leaves sex null, which later falls into the
            // male branch.
            sex = bundle.getString(KEY_SEX);
        }
        View view = x.view().inject(this, inflater, container);
        if("0".equals(sex)){
            rbFemale.setChecked(true);
        }else{
            rbMale.setChecked(true);
        }
        // The listener is attached only after the initial setChecked call, so displaying the
        // current value does not send an edit request.
        rgSex.setOnCheckedChangeListener(this);
        return view;
    }

    @Event({R.id.btnCancel, R.id.llEmpty})
    private void onClick(View view) {
        // Taps inside UIUtils' fast-click window are dropped, so a double tap cannot queue two
        // removal transactions.
        if (UIUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnCancel||id==R.id.llEmpty) {//取消按钮
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserNameMsg(EditUserNameMsg msg) {
        if (msg.isSucess()) {
            showToast("编辑用户名称成功");
            UserContext.getUserInfo();
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            showToast(msg.msg);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rbMale, including rbFemale, maps to "0".
        String gender = checkedId == R.id.rbMale?"1":"0";
        //编辑用户性别
        UserLogic.editUserSex(gender);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserSexMsg(EditUserSexMsg msg) {
        if (msg.isSucess()) {
            // The stored value is the one carried back in the message, not the local gender string
            // sent in onCheckedChanged.
            UserContext.getUserInfo().sex = msg.sex;
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            showToast(msg.msg);
        }
    }
}
