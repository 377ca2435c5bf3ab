/*
 * Shows another user's profile header and a paged list of their articles, and lets the viewer
 * follow or unfollow them. It starts through viewAuthorHome, which passes the author id in an
 * extra. onCreate asks for the blogger info and page 1 of the articles. The answers come back as
 * messages handled on the main thread: onBloggerInfoMsg fills the header and stores bloggerInfo,
 * which the follow button and updateView then read. onBloggerAriticleListMsg fills the list.
 * pageIndex is shared by the refresh and load-more callbacks and the list handler, which uses it
 * to decide whether to replace the list or append to it.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.BloggerLogic;
import com.quaronor.artdesign.http.apilogic.FollowLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.BloggerInfo;
import com.quaronor.artdesign.http.msg.BloggerAriticleListMsg;
import com.quaronor.artdesign.http.msg.BloggerInfoMsg;
import com.quaronor.artdesign.ui.adapter.ArticleAdapter;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describer:他人主页
 */
@ContentView(R.layout.activity_home_other)
public class OtherHomeActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Extra key written by viewAuthorHome and read in onCreate, so both sides must use this same
     * constant.
     */
    private static final String KEY_AUTHOR_ID = "authorId";

    /**
     * Page name given to both the analytics page-start call in onResume and the page-end call in
     * onPause, so the two calls stay paired.
     */
    private static final String UM_TAG = "他人主页";

    @ViewInject(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;

    @ViewInject(R.id.tvUserName)
    AppCompatTextView tvUserName;

    @ViewInject(R.id.tvFollows)
    AppCompatTextView tvFollows;

    @ViewInject(R.id.tvFans)
    AppCompatTextView tvFans;

    @ViewInject(R.id.btnFollow)
    AppCompatImageView btnFollow;

    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;

    /**
     * The authorId must be non-empty, because onCreate closes the screen at once when the extra is
     * empty or absent.
     */
    public static void viewAuthorHome(@NonNull Context context, @NonNull String authorId) {
        Intent intent = new Intent(context, OtherHomeActivity.class);
        intent.putExtra(KEY_AUTHOR_ID, authorId);
        context.startActivity(intent);
    }

    /**
     * Current article page, starting at 1. onRefresh sets it back to 1 and onLoadMore raises it
     * before each request, so two load-mores after the first page ask for page 3.
     */
    private int pageIndex = 1;

    private ArticleAdapter adapter;

    private String authorUid;

    /**
     * Stays null until a successful info message arrives, and until then the follow button cannot
     * send a state.
     */
    private BloggerInfo bloggerInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the view fields, so it must run before plCom is used below.
        x.view().inject(this);
        plCom.setLinearLayout();
        plCom.setOnPullLoadMoreListener(this);
        adapter = new ArticleAdapter();
        plCom.setAdapter(adapter);
        authorUid = getIntent().getStringExtra(KEY_AUTHOR_ID);
        if (!TextUtils.isEmpty(authorUid)) {
            //加载他人信息
            BloggerLogic.getBloggerInfo(authorUid);
            //加载他人文章
            BloggerLogic.getBloggerList(authorUid, pageIndex);
        } else {
            // Without an author id nothing can be loaded, so the screen closes.
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen.
        UserContextBusiness.refreshUserInfo();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Event(value = {R.id.btnBack, R.id.btnFollow})
    private void onClick(View view) {
        // Taps that come too soon after the last one are ignored, which stops a double tap from
        // sending two follow requests.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnFollow:
                // The opposite of the current follow state is sent. Until blogger info has
                // arrived there is no state to send, so the tap only shows a toast.
                if(bloggerInfo != null){
                    FollowLogic.follow(authorUid, !bloggerInfo.isFollow(), new ObjectResultCallback<Void>(Void.class) {
                        @Override
                        public void onObjectSuccess(final Result<Void> result) {
                            // Views must be touched on the UI thread, so the state change and the
                            // icon update are posted there.
                            OtherHomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.isSuccess()) {
                                        // The flag flips only after the server reports success.
                                        // For example, when isFollow is true the request sends
                                        // false, and on success the flag becomes false and the
                                        // unfollowed icon is shown.
                                        bloggerInfo.setIsFollow(!bloggerInfo.isFollow());
                                        updateView();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });
                }else{
                    showToast("博主状态未知，请刷新状态");
                }
                break;
        }
    }

    /**
     * Picks the followed or unfollowed icon from bloggerInfo, and does nothing while it is null.
     */
    private void updateView() {
        if (bloggerInfo != null) {
            if (bloggerInfo.isFollow()) {
                btnFollow.setImageResource(R.mipmap.blogger_ygz);
            } else {
                btnFollow.setImageResource(R.mipmap.blogger_gz);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so from page 2 this asks for page 3.
        pageIndex++;
        loadData(pageIndex);
    }

    private void loadData(int pageIndex) {
        BloggerLogic.getBloggerList(authorUid, pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBloggerInfoMsg(BloggerInfoMsg msg){
        // Blogger info may carry its own article list, which is appended the same way as a later
        // page.
        if(msg.isSucess()){
            bloggerInfo = msg.bloggerInfo;
            if(bloggerInfo != null){
                tvUserName.setText(bloggerInfo.userName);
                // Fills the counts into the label text, e.g. a fansNum of 12 gives "12 粉丝".
                tvFans.setText(String.format("%1$s 粉丝", bloggerInfo.fansNum));
                tvFollows.setText(String.format("%1$s 关注", bloggerInfo.followNum));
                GlideApp.loadUserAvantar(this,ivUserAvatar, bloggerInfo.headimg);
                if(bloggerInfo.articlelist != null && bloggerInfo.articlelist.list != null){
                    // Stops both loading indicators before the list embedded in the info is added.
                    plCom.setRefreshing(false);
                    plCom.setPullLoadMoreCompleted();
                    plCom.setHasMore(bloggerInfo.articlelist.hasMoreData());
                    adapter.appendArticleList(bloggerInfo.articlelist.list);
                    adapter.notifyDataSetChanged();
                }
            }
            updateView();
        }else{
            showToast(msg.msg);
        }
    }

    /**
     * 加载博主文章列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBloggerAriticleListMsg(BloggerAriticleListMsg msg) {
        // Both indicators stop whether or not the request succeeded, so a failed load does not
        // leave a spinner showing.
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if(msg.isSucess()){
            plCom.setHasMore(msg.hasMoreData);
            // Page 1, a pull included, replaces the list.
            if (pageIndex == 1) {
                adapter.resetData(msg.datas);
            } else {
                adapter.appendArticleList(msg.datas);
            }
            adapter.notifyDataSetChanged();
        }
    }


}
