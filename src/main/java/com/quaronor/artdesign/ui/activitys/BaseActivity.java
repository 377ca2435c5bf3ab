/*
 * Base for the app's activities that holds shared lifecycle work. It registers each instance with
 * the default EventBus in onCreate and unregisters it in onDestroy, clears the collected RxJava
 * disposables on destroy, and reports app start to the push agent. It also offers a reusable toast
 * that can be called from any thread and a single wait dialog kept by tag. The onUserBack hook
 * receives how long the user was away, measured from the last onPause of any activity to the next
 * onResume.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.ui.dialogfragment.WaitDialogFragment;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every activity shares it: the last pause of any screen is what the next resume
     * measures from. Before any pause it holds the time the class was loaded.
     */
    private static long lastUserTime = System.currentTimeMillis();
    private EventBus eventBus = null;
    /**
     * One Toast is reused, so a new message replaces the shown text instead of queueing another
     * toast.
     */
    private Toast toast = null;
    private final String KEY_FRAGMENT_WAITE = "waite";
    private WaitDialogFragment waitDialogFragment = new WaitDialogFragment();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void post(Object event) {
        eventBus.post(event);
    }

    public boolean add(Disposable disposable) {
        return this.compositeDisposable.add(disposable);
    }

    protected void showWaiteDialog() {
        // The tag check keeps a second dialog from being shown while one is already attached.
        if (getSupportFragmentManager().findFragmentByTag(KEY_FRAGMENT_WAITE) == null) {
            waitDialogFragment = new WaitDialogFragment();
            waitDialogFragment.show(getSupportFragmentManager(), KEY_FRAGMENT_WAITE);
        }
    }

    protected void hiddentWaiteDialog() {
        if (waitDialogFragment != null && waitDialogFragment.isVisible()) {
            waitDialogFragment.dismiss();
        }
    }

    /**
     * Off the main thread, the call reposts itself to the UI thread; empty or null text is
     * ignored.
     */
    public final synchronized void showToast(final CharSequence msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!TextUtils.isEmpty(msg)) {
                if (toast == null) {
                    toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }

    protected boolean isLogin() {
        return UserContextBusiness.isLogin();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastUserTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume refreshes the token, then passes the time since the last pause to
        // onUserBack.
        UserContextBusiness.refreshToken();
        //计算距离上次离开页面的时间
        onUserBack(System.currentTimeMillis() - lastUserTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        this.compositeDisposable.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(String event) {
    }

    /**
     * Empty by default; subclasses override it to act on the time away, in milliseconds.
     */
    protected void onUserBack(long millis){

    }

}
