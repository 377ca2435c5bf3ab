/*
 * Common base for the app's fragments. Each one is registered with the default EventBus from
 * onCreate to onDestroy, and RxJava disposables are collected so they can be disposed on destroy.
 * It also offers wait-dialog, toast and UI-thread helpers that go through the host activity. A
 * visibility change becomes a call to requestData, which subclasses override, but only once the
 * view has been created.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.ui.activitys.BaseActivity;
import com.quaronor.artdesign.ui.dialogfragment.WaitDialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    private final String KEY_FRAGMENT_WAITE = "waite";
    private EventBus eventBus;
    private WaitDialogFragment waitDialogFragment;
    /**
     * clear() in onDestroy disposes every Disposable handed to add.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public boolean add(Disposable disposable) {
        return compositeDisposable.add(disposable);
    }

    protected void showWaiteDialog() {
        FragmentManager manager = getFragmentManager();
        // The tag lookup stops a second wait dialog from being shown while one is already attached
        // under that tag.
        Fragment waite = manager.findFragmentByTag(KEY_FRAGMENT_WAITE);
        if (waite == null) {
            waitDialogFragment = new WaitDialogFragment();
            waitDialogFragment.show(getFragmentManager(), KEY_FRAGMENT_WAITE);
        }
    }

    protected void hiddentWaiteDialog() {
        // Only the instance this fragment created is dismissed, and only while it is visible.
        if (waitDialogFragment != null && waitDialogFragment.isVisible())
            waitDialogFragment.dismiss();
    }

    private boolean isViewInitFinished;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this is set, visibility changes are ignored, because a subclass's requestData may
        // touch views.
        isViewInitFinished = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        requestData(isVisibleToUser);
    }

    private void requestData(boolean isVisibleToUser) {
        if (isViewInitFinished && isVisibleToUser) {
            requestData();
        }
    }

    /**
     * Does nothing by default; subclasses load their data here when they become visible.
     */
    public void requestData() {

    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        // EventBus.register throws for a class with no @Subscribe methods; the empty onSubscribe
        // below gives every subclass one.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        compositeDisposable.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(String subscribe) {

    }

    protected void showToast(CharSequence message) {
        // getActivity() is null when the fragment is detached, so the toast is then skipped.
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null)
            baseActivity.showToast(message);
    }

    protected void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(runnable);
    }

    protected boolean isLogin() {
        return UserContextBusiness.isLogin();
    }
}
