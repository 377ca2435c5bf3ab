/*
 * Hosts the five bottom tabs of the main screen, each backed by a fragment that is created on
 * first use, added once to R.id.container and afterwards only shown or hidden. Tab taps, the tab
 * extra of a later intent and the startup path all lead into switchView. switchView clears every
 * tab indicator, checks one, then builds the fragment transaction from whichever checked text view
 * is set. Video player views registered through addAlyunPlayView are held weakly and receive
 * resume, stop, destroy and pause calls as the activity lifecycle and the selected tab change.
 * Agreeing to the protocol gates analytics, token refresh, application init, the storage
 * permission request and the first version check.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.application.MainApplication;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.config.RunCheckConfig;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.AdLogic;
import com.quaronor.artdesign.http.apilogic.VersionLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.Version;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.dialogfragment.AppUpdateUtils;
import com.quaronor.artdesign.ui.dialogfragment.ServicePrivateProtocolDialogFragment;
import com.quaronor.artdesign.ui.fragments.MainArtCenterFragment;
import com.quaronor.artdesign.ui.fragments.MainArtFragment;
import com.quaronor.artdesign.ui.fragments.MainConFragment;
import com.quaronor.artdesign.ui.fragments.MainMineFragment;
import com.quaronor.artdesign.ui.fragments.MainViewFragment;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleDialog;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ServicePrivateProtocolDialogFragment.ServicePrivateProtocolListener {
	/**
	 * Intent extra key whose string value names the tab to open when a new intent arrives; the
	 * value is compared against the KEY_TAB_* constants below.
	 */
	public final static String KEY_TAB = "tabLayout";
	public final static String KEY_TAB_ARTICLE = "tab_art";
	public final static String KEY_TAB_VIEW = "tab_view";
	public final static String KEY_TAB_CON = "tab_con";
	public final static String KEY_TAB_MINE = "tab_mine";

	/**
	 * Name of the tab last applied by handleView; onNewIntent compares incoming values with it, so
	 * asking for the tab already shown does nothing.
	 */
	private String tab;
	/**
	 * Holds the extra read in onNewIntent only until it has been applied, then it is set back to
	 * null.
	 */
	private String newTab;

	/**
	 * Each tab is an icon plus a checked text view; switchView reads the checked state of the text
	 * views back to decide which fragment to show.
	 */
	@ViewInject(R.id.ivArtc)
	AppCompatImageView ivArtc;
	@ViewInject(R.id.ctArtc)
	AppCompatCheckedTextView ctArtc;

	@ViewInject(R.id.ivArtcenter)
	AppCompatImageView ivArtcenter;
	@ViewInject(R.id.ctArtcenter)
	AppCompatCheckedTextView ctArtcenter;

	@ViewInject(R.id.ivView)
	AppCompatImageView ivView;
	@ViewInject(R.id.ctView)
	AppCompatCheckedTextView ctView;

	@ViewInject(R.id.ivCom)
	AppCompatImageView ivCom;
	@ViewInject(R.id.ctCom)
	AppCompatCheckedTextView ctCom;

	@ViewInject(R.id.ivMum)
	AppCompatImageView ivMum;
	@ViewInject(R.id.ctMum)
	AppCompatCheckedTextView ctMum;
	
	/**
	 * Fragments are created on first selection and then kept, so a tab keeps its state when the
	 * user switches away and back.
	 */
	private MainArtFragment mainArtFragment = null;
	private MainArtCenterFragment mainArtCenterFragment = null;
	private MainViewFragment mainViewFragment = null;
	private MainConFragment mainComFragment = null;
	private MainMineFragment mainMineFragment = null;

	private final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Last value delivered to agreeProtocol.
	 */
	private boolean isAgreeProtocol = false;

	/**
	 * Guards storageApply so the storage permission is requested at most once per activity
	 * instance.
	 */
	boolean isReqPermission = false;
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection has to run before handleView, because switchView dereferences the injected tab
		// views.
		x.view().inject(this);
		//判断是否是首次登录、或者版本更新         
		UIRouter.viewGuideOrSplash(this);
		UserContextBusiness.refreshUserInfo();
		// Selects the initial tab; with tab still unset, this takes the empty branch and opens the
		// article tab.
		handleView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Requests an ad each time the activity becomes visible.
		AdLogic.loadAd(this);

	}


	@Event({R.id.llArtc, R.id.llArtcenter, R.id.llView, R.id.llCom, R.id.llMum})
	private void onClick(View view) {
		// Drops taps that isFastClick treats as coming too soon after the previous one.
		if (UIUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.llArtc:
			case R.id.llArtcenter:
			case R.id.llView:
			case R.id.llCom:
			case R.id.llMum:
				switchView(view.getId());
				break;
			default:
				break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a non-empty tab name that differs from the current one triggers a switch. For
		// example, arriving with tab_mine while tab is tab_art sets tab to tab_mine and opens the
		// mine tab.
		newTab = intent.getStringExtra(KEY_TAB);
		if (!TextUtils.isEmpty(newTab)
				&& !newTab.equals(tab)) {
			tab = newTab;
			handleView();
			newTab = null;
		}
	}

	/**
	 * Requests storage permission through AndPermission. When a rationale has to be shown, one
	 * RationaleDialog is created on first need and reused for later callbacks.
	 */
	private void storageApply() {
		if (isReqPermission) {
			return;
		}
		isReqPermission = true;
		AndPermission.with(this)
				.permission(Permission.STORAGE)
				.callback(permissionListener)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
						if (rationaleDialog == null) {
							rationaleDialog = AndPermission.rationaleDialog(MainActivity.this, rationale);
							rationaleDialog.show();
						} else {
							rationaleDialog.show();
						}
					}
				})
				.start();

	}

	RationaleDialog rationaleDialog;

	/**
	 * Maps the tab name to its layout id and normalises tab. Any unknown name, and null or empty,
	 * resolves to the article tab. The exhibition and mine tabs also pause the registered video
	 * players.
	 */
	private void handleView() {
		if (!TextUtils.isEmpty(tab)) {
			switch (tab) {
				case KEY_TAB_ARTICLE:
					tab = KEY_TAB_ARTICLE;
					switchView(R.id.llArtc);
					LogUtil.i("资讯");
					break;
				case KEY_TAB_CON:
					tab = KEY_TAB_CON;
					switchView(R.id.llCom);
					LogUtil.i("展会");
					pausePlay();
					break;
				case KEY_TAB_MINE:
					tab = KEY_TAB_MINE;
					switchView(R.id.llMum);
					LogUtil.i("我的");
					pausePlay();
					break;
				default:
					tab = KEY_TAB_ARTICLE;
					switchView(R.id.llArtc);
					LogUtil.i("资讯");
					break;
			}
		} else {
			switchView(R.id.llArtc);
			tab = KEY_TAB_ARTICLE;
			LogUtil.i("资讯");
		}
	}


	/**
	 * Pauses each weakly held player that has not been collected; the resulting subscription is
	 * passed to add.
	 */
	public void pausePlay() {
		add(Flowable.fromIterable(aliyunVodPlayerViews)
				.subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
					@Override
					public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
						AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
						if(aliyunVodPlayerView!=null){
							aliyunVodPlayerView.pause();
						}
					}
				}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears focus from the decor view when the activity returns to the foreground.
		getWindow().getDecorView().clearFocus();
		// Resumes every registered player that is still reachable.
		add(Flowable.fromIterable(aliyunVodPlayerViews)
				.subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
					@Override
					public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
						AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
						if(aliyunVodPlayerView!=null){
							aliyunVodPlayerView.onResume();
						}
					}
				}));


		// Analytics and token refresh run only after the protocol has been agreed.
		if (RunCheckConfig.INSTANCE.isAgreeProtocol(this)) {
			MobclickAgent.onResume(this);
			UserContextBusiness.forceRefreshToken();
		}
		// The protocol dialog show call is made on every resume; the user's choice comes back
		// through agreeProtocol.
		ServicePrivateProtocolDialogFragment.Companion.show(this, getSupportFragmentManager());
	}


	/**
	 * Time of the last back press that did not exit.
	 */
	long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// A second back press within 500 ms exits; otherwise the time is recorded and a hint is
		// shown. For example, presses at 1000 and 1400 ms exit, while presses at 1000 and 1600 ms
		// only show the hint again.
		if ((System.currentTimeMillis() - lastBackPressTime) < 500) {
			super.onBackPressed();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			showToast("连续按两次退出应用");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		if (RunCheckConfig.INSTANCE.isAgreeProtocol(this)) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onUserBack(long diffTime) {
		// Only absences longer than one minute (60000 ms) trigger an ad and a version check;
		// diffTime is supplied by the base activity.
		if (diffTime > TimeUnit.MINUTES.toMillis(1)) {
			loadAndShowAd();
			checkUpdate();
		}
	}


	@Override
	public void agreeProtocol(boolean isAgreeProtocol) {
		LogUtil.v("agreeProtocol=>" + isAgreeProtocol);
		this.isAgreeProtocol = isAgreeProtocol;
		if (this.isAgreeProtocol) {
			((MainApplication) getApplication()).init();
			storageApply();
			if (!isCheckUpdate) {
				isCheckUpdate = true;
				checkUpdate();
			}
		} else {
			finish();
		}
	}



	private void loadAndShowAd() {
		LogUtil.i("loadAndShowAd");
		// Shows an ad, then immediately requests a new one.
		AdLogic.showAd(this);
		AdLogic.loadAd(this);
	}

	/**
	 * Set on the first protocol-triggered check so that repeated agreeProtocol calls do not check
	 * again; onUserBack checks regardless of this flag.
	 */
	private boolean isCheckUpdate = false;

	private void checkUpdate() {
		VersionLogic.checkVersion(new ObjectResultCallback<Version>(Version.class) {
			@Override
			public void onObjectSuccess(Result<Version> result) {
				// The network result can arrive after the user has left, so results for a
				// finishing activity are dropped, and a null data field is ignored.
				if (MainActivity.this.isFinishing()) {
					return;
				}
				Version version = result.data;
				if (version != null) {
					AppUpdateUtils.INSTANCE.checkUpdate(MainActivity.this, version);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwards onStop to every reachable player.
		add(Flowable.fromIterable(aliyunVodPlayerViews)
				.subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
					@Override
					public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
						AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
						if(aliyunVodPlayerView!=null){
							aliyunVodPlayerView.onStop();
						}
					}
				}));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards onDestroy to every reachable player after the activity's own teardown.
		add(Flowable.fromIterable(aliyunVodPlayerViews)
				.subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
					@Override
					public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
						AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
						if(aliyunVodPlayerView!=null){
							aliyunVodPlayerView.onDestroy();
						}
					}
				}));
	}

	/**
	 * Resets all five tab indicators and checks the one for viewId. It then builds one transaction
	 * in which the checked tab's fragment is added on first use or shown, and every other fragment
	 * already created is hidden.
	 */
	void switchView(int viewId) {
		resetTabMenu();
		switch (viewId) {
			case R.id.llArtc:
				ivArtc.setImageResource(R.mipmap.img_tab_artc_select);
				ctArtc.setChecked(true);
				LogUtil.d("切换“资讯”");
				break;
			case R.id.llArtcenter:
				ivArtcenter.setImageResource(R.mipmap.img_tab_artcenter_select);
				ctArtcenter.setChecked(true);
				LogUtil.d("切换“设计中国”");
				break;
			case R.id.llCom:
				ivCom.setImageResource(R.mipmap.img_tab_com_select);
				ctCom.setChecked(true);
				LogUtil.d("切换“会展”");
				break;
			case R.id.llMum:
				ivMum.setImageResource(R.mipmap.img_tab_mum_select);
				ctMum.setChecked(true);
				LogUtil.d("切换“我的”");
				break;
			case R.id.llView:
				ivView.setImageResource(R.mipmap.img_tab_view_select);
				ctView.setChecked(true);
				LogUtil.d("切换“视觉”");
				break;
		}


		// Which block below runs depends on the checked state set just above, not on viewId
		// itself.
		FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		if (ctArtc.isChecked()) {

			if (mainArtFragment == null) {
				mainArtFragment = new MainArtFragment();
			}

			if (mainArtFragment.isAdded()) {
				fts.show(mainArtFragment);
			} else {
				fts.add(R.id.container, mainArtFragment);
			}

			if (mainArtCenterFragment != null) {
				fts.hide(mainArtCenterFragment);
			}
			if (mainViewFragment != null) {
				fts.hide(mainViewFragment);
			}
			if (mainComFragment != null) {
				fts.hide(mainComFragment);
			}
			if (mainMineFragment != null) {
				fts.hide(mainMineFragment);
			}
		}
		if (ctArtcenter.isChecked()) {
			// The art-center tab requires a login. Without one, this call recurses into the mine
			// tab and returns before commit, so only the nested call's transaction is committed.
			if (!UserContext.isLogin()) {
				showToast("请先登录");
				switchView(R.id.llMum);
				return;
			}

			if (mainArtFragment != null) {
				fts.hide(mainArtFragment);
			}
			if (mainArtCenterFragment == null) {
				mainArtCenterFragment = new MainArtCenterFragment();
			}

			if (mainArtCenterFragment.isAdded()) {
				fts.show(mainArtCenterFragment);
			} else {
				fts.add(R.id.container, mainArtCenterFragment);
			}
			if (mainViewFragment != null) {
				fts.hide(mainViewFragment);
			}
			if (mainComFragment != null) {
				fts.hide(mainComFragment);
			}
			if (mainMineFragment != null) {
				fts.hide(mainMineFragment);
			}
		}
		if (ctView.isChecked()) {
			if (mainArtFragment != null) {
				fts.hide(mainArtFragment);
			}
			if (mainArtCenterFragment != null) {
				fts.hide(mainArtCenterFragment);
			}
			if (mainViewFragment == null) {
				mainViewFragment = new MainViewFragment();
			}

			if (mainViewFragment.isAdded()) {
				fts.show(mainViewFragment);
			} else {
				fts.add(R.id.container, mainViewFragment);
			}
			if (mainComFragment != null) {
				fts.hide(mainComFragment);
			}
			if (mainMineFragment != null) {
				fts.hide(mainMineFragment);
			}
		}
		if (ctCom.isChecked()) {
			if (mainArtFragment != null) {
				fts.hide(mainArtFragment);
			}
			if (mainArtCenterFragment != null) {
				fts.hide(mainArtCenterFragment);
			}
			if (mainViewFragment != null) {
				fts.hide(mainViewFragment);
			}
			if (mainComFragment == null) {
				mainComFragment = new MainConFragment();
			}

			if (mainComFragment.isAdded()) {
				fts.show(mainComFragment);
			} else {
				fts.add(R.id.container, mainComFragment);
			}
			if (mainMineFragment != null) {
				fts.hide(mainMineFragment);
			}
		}
		if (ctMum.isChecked()) {
			if (mainArtFragment != null) {
				fts.hide(mainArtFragment);
			}
			if (mainArtCenterFragment != null) {
				fts.hide(mainArtCenterFragment);
			}
			if (mainComFragment != null) {
				fts.hide(mainComFragment);
			}
			if (mainViewFragment != null) {
				fts.hide(mainViewFragment);
			}
			if (mainMineFragment == null) {
				mainMineFragment = new MainMineFragment();
			}

			if (mainMineFragment.isAdded()) {
				fts.show(mainMineFragment);
			} else {
				fts.add(R.id.container, mainMineFragment);
			}
		}

		// One commit applies all show, add and hide operations together, so the container never
		// shows two tabs at once.
		fts.commit();

		// After the commit, the art-center fragment's web view gets true only when its tab is the
		// checked one.
		if(mainArtCenterFragment!=null){
			mainArtCenterFragment.pauseOrResumeWebView(ctArtcenter.isChecked());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** attention to this below ,must add this**/
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private static final int REQUEST_CODE_SETTING = 300;//设置返回请求

	/**
	 * Puts every tab back to its unselected icon and unchecked state; switchView relies on this so
	 * that exactly one tab is checked afterwards.
	 */
	void resetTabMenu() {
		ivArtc.setImageResource(R.mipmap.img_tab_artc_unselect);
		ctArtc.setChecked(false);

		ivArtcenter.setImageResource(R.mipmap.img_tab_artcenter_unselect);
		ctArtcenter.setChecked(false);

		ivView.setImageResource(R.mipmap.img_tab_view_unselect);
		ctView.setChecked(false);

		ivCom.setImageResource(R.mipmap.img_tab_com_unselect);
		ctCom.setChecked(false);

		ivMum.setImageResource(R.mipmap.img_tab_mum_unselect);
		ctMum.setChecked(false);
	}


	/**
	 * Players registered by child views. They are held weakly so this list does not keep views
	 * alive, and each forwarding loop skips cleared references.
	 */
	ArrayList<WeakReference<AliyunVodPlayerView>> aliyunVodPlayerViews = new ArrayList<>();
	public void addAlyunPlayView(AliyunVodPlayerView aliyunVodPlayerViewStart) {
		aliyunVodPlayerViews.add(new WeakReference<>(aliyunVodPlayerViewStart));
	}
}
