/*
 * Hosts the search screen for either articles or conventions: the intent extra chooses which
 * search fragment goes into the container. The search button passes the entered keyword to that
 * fragment, and clearing the field makes it show the search history. Fragments can register video
 * player views through addAlyunPlayView. The activity holds them weakly and forwards resume, stop
 * and destroy to each one still alive.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.fragments.ArticleSearchFragment;
import com.quaronor.artdesign.ui.fragments.BaseSearchFragment;
import com.quaronor.artdesign.ui.fragments.ConventionSearchFragment;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索Activity
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    /**
     * Extra key read in onCreate; the two static starters are the only places shown that set it.
     */
    private static final String KEY_SERARCH_TYPE = "searchType";
    private static final int SEARCH_TYPE_ARTICLE = 1;
    private static final int SEARCH_TYPE_CONVENTION = 2;

    public static void searchArticle(@NonNull Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_SERARCH_TYPE, SEARCH_TYPE_ARTICLE);
        context.startActivity(intent);
    }

    public static void searchConvention(@NonNull Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_SERARCH_TYPE, SEARCH_TYPE_CONVENTION);
        context.startActivity(intent);
    }


    @ViewInject(R.id.btnSearch)
    AppCompatButton btnSearch;

    @ViewInject(R.id.etSearch)
    AppCompatEditText etSearch;

    BaseSearchFragment fragment;
    int searchType = SEARCH_TYPE_ARTICLE;
    ArrayList<WeakReference<AliyunVodPlayerView>> aliyunVodPlayerViews = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A missing extra falls back to article search.
        searchType = getIntent().getIntExtra(KEY_SERARCH_TYPE, SEARCH_TYPE_ARTICLE);

        switch (searchType) {
            case SEARCH_TYPE_CONVENTION:
                fragment = new ConventionSearchFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
                break;
            case SEARCH_TYPE_ARTICLE:
                // The article case only creates the fragment and falls through to share the
                // default branch's commit.
                fragment = new ArticleSearchFragment();
                // fall through
            default:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
                break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit; the history list is requested once the field becomes
                // empty.
                if (etSearch.length() == 0) {
                    fragment.showHistorySearch();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only fills the field; it does not start a search, which still needs the search button.
     */
    public void setSearchText(@NonNull String text) {
        etSearch.setText(text);
    }

    @Event({R.id.btnBack, R.id.btnSearch})
    private void onClick(View v) {
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // An empty keyword only shows a toast. Otherwise the fragment is looked up in the
                // container rather than taken from the field, and a null result is skipped.
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入搜索内容");
                } else {
                    BaseSearchFragment fragment = (BaseSearchFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null) {
                        fragment.search(keyword);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes focus off the search field each time the screen returns to the front.
        getWindow().getDecorView().clearFocus();
        // Each registered player is resumed. References whose view was already collected are
        // skipped, but the list is never pruned.
        Flowable.fromIterable(aliyunVodPlayerViews).subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
            @Override
            public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
                AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
                if (aliyunVodPlayerView != null) {
                    aliyunVodPlayerView.onResume();
                }
            }
        });
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops every player still alive when the activity is no longer visible.
        Flowable.fromIterable(aliyunVodPlayerViews).subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
            @Override
            public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
                AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
                if (aliyunVodPlayerView != null) {
                    aliyunVodPlayerView.onStop();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets each surviving player release its resources when the activity is destroyed.
        Flowable.fromIterable(aliyunVodPlayerViews).subscribe(new Consumer<WeakReference<AliyunVodPlayerView>>() {
            @Override
            public void accept(WeakReference<AliyunVodPlayerView> aliyunVodPlayerViewWeakReference) throws Exception {
                AliyunVodPlayerView aliyunVodPlayerView = aliyunVodPlayerViewWeakReference.get();
                if (aliyunVodPlayerView != null) {
                    aliyunVodPlayerView.onDestroy();
                }
            }
        });
    }

    /**
     * Held through a WeakReference so this list does not keep a fragment's player view alive after
     * it is gone.
     */
    public void addAlyunPlayView(AliyunVodPlayerView aliyunVodPlayerView) {
        aliyunVodPlayerViews.add(new WeakReference<AliyunVodPlayerView>(aliyunVodPlayerView));
    }
}
