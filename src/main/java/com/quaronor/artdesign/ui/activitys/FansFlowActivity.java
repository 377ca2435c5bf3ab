/*
 * Switches between two tabs, the user's fans and the users they follow, using a radio group over a
 * single container. Each tab's fragment is added once under a fixed tag and afterwards only shown
 * or hidden, so a tab keeps its state when the user switches away and back. onCreate sets the
 * listener first, then picks up fragments the manager restored under those tags, then checks the
 * starting button, which drives the first transaction.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.fragments.MyFansFragment;
import com.quaronor.artdesign.ui.fragments.MyFollowsFragment;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 粉丝关注
 */
@ContentView(R.layout.activity_fans_flow)
public class FansFlowActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rbFans)
    AppCompatRadioButton rbFans;
    @ViewInject(R.id.rbFollow)

    AppCompatRadioButton rbFollow;
    @ViewInject(R.id.rgType)
    RadioGroup rgType;
    private final static String UM_TAG = "粉丝/关注";
    /**
     * Boolean extra; when true the screen opens on the follows tab, otherwise on fans.
     */
    public final static String KEY_FOLLOWS = "follows";
    /**
     * Both fields stay null until their tab is first selected or a restored fragment is found;
     * after that onCheckedChanged reuses them.
     */
    MyFansFragment fansFragment;
    MyFollowsFragment followsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        rgType.setOnCheckedChangeListener(this);
        // After recreation the fragment manager has restored the tabs' fragments; they are kept.
        fansFragment = (MyFansFragment) getSupportFragmentManager().findFragmentByTag("fans");
        followsFragment = (MyFollowsFragment) getSupportFragmentManager().findFragmentByTag("follows");
        // This must come after the listener is set. Checking a button fires onCheckedChanged,
        // which adds its tab's fragment, or shows the restored one. KEY_FOLLOWS opens on follows.
        (getIntent().getBooleanExtra(KEY_FOLLOWS, false) ? rbFollow : rbFans).setChecked(true);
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

    @Event({R.id.btnBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (checkedId) {
            case R.id.rbFans: {
                LogUtil.d("粉丝");
                 if (fansFragment == null) {
                    fansFragment = new MyFansFragment();
                    // The tag must match the one onCreate looks up, otherwise a restored fragment
                    // would not be found and a second copy would be added.
                    transaction.add(R.id.container, fansFragment, "fans");
                } else {
                    transaction.show(fansFragment);
                }
                if (followsFragment != null) {
                    transaction.hide(followsFragment);
                }
                transaction.commit();
            }
            break;
            case R.id.rbFollow: {
                LogUtil.d("关注");
                if (followsFragment == null) {
                    followsFragment = new MyFollowsFragment();
                    transaction.add(R.id.container, followsFragment, "follows");
                } else {
                    transaction.show(followsFragment);
                }
                if (fansFragment != null) {
                    transaction.hide(fansFragment);
                }
                transaction.commit();
            }
            break;
        }

    }

}
