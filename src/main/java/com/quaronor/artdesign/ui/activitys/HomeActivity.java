/*
 * Shows the signed-in user's home screen: name, avatar, fan and follow counts and, for bloggers, a
 * pageable list of their own articles. Each resume sends requests for the two counts and a
 * user-info refresh, and their replies come back as messages to the @Subscribe methods, which run
 * on the main thread. A user-info reply either starts a blogger-status check or fetches the
 * article list, and a status reply fills bloggerStatus, which the apply button needs before it
 * goes anywhere. The shared pageIndex decides whether an article reply replaces or extends the
 * adapter data, and the empty view is re-checked after each reply.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.apilogic.BloggerLogic;
import com.quaronor.artdesign.http.apilogic.FollowLogic;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.BloggerStatus;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.http.msg.BloggerStateMsg;
import com.quaronor.artdesign.http.msg.FollowMeCountMsg;
import com.quaronor.artdesign.http.msg.GetUserInfoMsg;
import com.quaronor.artdesign.http.msg.MyArticleListMsg;
import com.quaronor.artdesign.http.msg.MyFollowCountMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.ArticleAdapter;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明: App主页，用于承载用户主页、我的博文、我的帐号信息
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String UM_TAG = "主页";
    @ViewInject(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;
    @ViewInject(R.id.tvUserName)
    AppCompatTextView tvUserName;
    @ViewInject(R.id.tvFans)
    AppCompatTextView tvFans;
    @ViewInject(R.id.tvFollows)
    AppCompatTextView tvFollows;
    @ViewInject(R.id.plCom)
    PullLoadMoreRecyclerView plCom;
    @ViewInject(R.id.btnPublshBlog)
    LinearLayout btnPublshBlog;
    @ViewInject(R.id.btnApply)
    RelativeLayout btnApply;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    @ViewInject(R.id.tvBloggerApply)
    AppCompatTextView tvBloggerApply;
    private ArticleAdapter adapter;


    /**
     * Stays null until a successful BloggerStateMsg arrives, so until then a tap on the apply
     * button does nothing.
     */
    BloggerStatus bloggerStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fields are used; the list setup below needs the injected views.
        x.view().inject(this);

        //初始化列表视图
        plCom.setLinearLayout();//设置布局样式
        plCom.setOnPullLoadMoreListener(this);
        adapter = new ArticleAdapter();
        plCom.setAdapter(adapter);

        // The adapter is new and empty here, so the empty view starts out visible.
        updateEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        //查询粉丝和关注数，数量返回的时候，自动更新UI上的数量
        FollowLogic.getFollowMeNum();
        FollowLogic.getMyFollowNum();
        //更新用户基本信息
        updateView();
        //更新用户信息
        UserContextBusiness.refreshUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the cached user info in UserContext rather than a reply. It runs on resume and again
     * after each successful user-info refresh, so the cached state shows first and the refreshed
     * state replaces it. Bloggers get their own avatar and the list, and everyone else gets the
     * bundled default avatar and the apply button.
     */
    private void updateView() {
        UserInfo userInfo = UserContext.getUserInfo();

        tvUserName.setText(userInfo.username);
        if (userInfo.isBlogger()) {
            btnPublshBlog.setVisibility(View.VISIBLE);
            btnApply.setVisibility(View.GONE);
            plCom.setVisibility(View.VISIBLE);
            GlideApp.loadUserAvantar(this, this.ivUserAvatar, userInfo.head);
        } else {
            btnPublshBlog.setVisibility(View.GONE);
            plCom.setVisibility(View.GONE);
            btnApply.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.img_user_avantar).into(ivUserAvatar);
        }
    }


    /**
     * Checks the cached user info, not the status reply, so the list is requested only when
     * UserContext already marks the user as a blogger.
     */
    private void loadMyArticleData() {
        //博主认证已通过，显示博客列表
        if (UserContext.getUserInfo().isBlogger()) {
            LogUtil.i("博主认证通过，获取我的博文列表");
            reload();
        }
    }

    @Event({R.id.btnBack, R.id.btnFans, R.id.btnPublshBlog, R.id.btnApply,R.id.btnFollow})
    private void onClick(View view) {
        // Drops any tap for which isFastClick returns true.
        if (UIUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.btnApply:
                // Opens the application form only when the stored status says not yet submitted or
                // not passed. With any other status, or with no status yet, the tap is ignored.
                if (bloggerStatus != null && (bloggerStatus.isBloggerApplyUnSubmit() || bloggerStatus.isBloggerApplyUnpass())) {
                    UIRouter.applyCertifiedBlogger(view.getContext(), bloggerStatus);
                }
                break;
            case R.id.btnPublshBlog:
                UIRouter.publishBlog(view.getContext());
                break;
            case R.id.btnFollow:
                UIRouter.viewFollows(view.getContext());
                break;
            case R.id.btnFans:
                UIRouter.viewFans(view.getContext());
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


    /**
     * Redraws from the refreshed UserContext. Non-bloggers then ask for their blogger status, and
     * bloggers request the page at pageIndex as it currently stands.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyFollowCountMsg(GetUserInfoMsg msg) {
        if (msg.isSucess()) {
            //刷新用户信息，用户信息中存储了用户的博主认证状态
            updateView();
            if (!msg.userInfo.isBlogger()) {
                LogUtil.i("不是博主，检测博主认证状态");
                checkBloggerStat();
            } else {
                LogUtil.i("当前已是博主,获取当前用户文章列表");
                UserLogic.getMyList(pageIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyFollowCountMsg(MyFollowCountMsg msg) {
        if (msg.isSucess()) {
            // With a count of 12 the label reads "12关注".
            tvFollows.setText(String.format("%1$s关注", msg.count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMeCountMsg(FollowMeCountMsg msg) {
        if (msg.isSucess()) {
            tvFans.setText(String.format("%1$s粉丝", msg.count));
        }
    }

    private void checkBloggerStat() {
        BloggerLogic.getBloggerStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBloggerStateMsg(BloggerStateMsg msg) {
        if (msg.isSucess()) {
            bloggerStatus = msg.bloggerStatus;
            // Codes 0, 1 and 3 show the apply button with a matching label. Code 2 tries to load
            // the list and swaps the apply button for the publish button. Any other code only
            // stores bloggerStatus and leaves the screen unchanged.
            switch (bloggerStatus.status) {
                case 0: //未提交
                    LogUtil.i("检测博主认证状态：未提交");
                    btnApply.setVisibility(View.VISIBLE);
                    tvBloggerApply.setText("申请博主认证");
                    break;
                case 1: //审核中
                    btnApply.setVisibility(View.VISIBLE);
                    tvBloggerApply.setText("博主认证审核中，请耐心等待");
                    LogUtil.i("检测博主认证状态：正在审核中");
                    break;
                case 3: //审核未通过
                    LogUtil.i("检测博主认证状态：审核未通过");
                    btnApply.setVisibility(View.VISIBLE);
                    tvBloggerApply.setText("博主认证审核未通过，请重新提交");
                    break;
                case 2: //审核通过
                    LogUtil.i("检测博主认证状态：审核通过");
                    loadMyArticleData();
                    btnApply.setVisibility(View.GONE);
                    btnPublshBlog.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            LogUtil.i(String.format("检测博主认证状态失败：%1$s", msg.msg));
        }
    }

    /**
     * Page numbers start at 1. A pull-to-refresh resets the index to 1, and each load-more adds
     * one.
     */
    private int pageIndex = 1;  //当前的数据页

    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        reload();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request, so after pages 1 and 2 the next load asks for
        // page 3.
        pageIndex++;
        reload();
    }

    private void reload() {
        //加载数据
        UserLogic.getMyList(pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleListMsg(MyArticleListMsg msg) {
        // Both loading indicators stop on every reply, whether it succeeded or failed.
        plCom.setRefreshing(false);
        plCom.setPullLoadMoreCompleted();
        if (msg.isSucess()) {
            // hasMoreData decides whether further load-more gestures are offered.
            plCom.setHasMore(msg.hasMoreData);
            // Page 1, a pull or a return to this screen included, replaces the list.
            if (pageIndex == 1) {
                adapter.resetData(msg.datas);
            } else {
                adapter.appendArticleList(msg.datas);
            }
            adapter.notifyDataSetChanged();
        }
        // Also runs on failure, so the empty view matches whatever data the adapter still holds.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
